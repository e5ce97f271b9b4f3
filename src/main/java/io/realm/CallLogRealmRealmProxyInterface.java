/*
 * Declares matching realmGet$/realmSet$ methods for eleven fields of a Realm object, one getter
 * and one setter per field with the same Java type, for Realm's proxy classes to implement.
 */
package io.realm;

public interface CallLogRealmRealmProxyInterface {
    public int realmGet$uid();
    public void realmSet$uid(int value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public int realmGet$calltype();
    public void realmSet$calltype(int value);
    public long realmGet$date();
    public void realmSet$date(long value);
    public long realmGet$duration();
    public void realmSet$duration(long value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$formatNumber();
    public void realmSet$formatNumber(String value);
    /**
     * callid is its own String field, separate from id, so it has its own accessor pair.
     */
    public String realmGet$callid();
    public void realmSet$callid(String value);
    /**
     * uploaded is an int here, as in the audio interface.
     */
    public int realmGet$uploaded();
    public void realmSet$uploaded(int value);
}
