/*
 * Lists getter and setter pairs for the nine fields of a Realm record, each pair sharing one field
 * name and one Java type, for Realm's proxy classes to implement.
 */
package io.realm;

public interface CallGroupRealmRealmProxyInterface {
    public int realmGet$uid();
    public void realmSet$uid(int value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$calltype();
    public void realmSet$calltype(int value);
    public long realmGet$date();
    public void realmSet$date(long value);
    /**
     * duration is held as a long, like date.
     */
    public long realmGet$duration();
    public void realmSet$duration(long value);
    public int realmGet$count();
    public void realmSet$count(int value);
}
