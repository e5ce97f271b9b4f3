/*
 * Declares paired realmGet$/realmSet$ accessors for nine fields of a Realm object, so an
 * implementing Realm proxy can serve each field's reads and writes through these methods.
 */
package io.realm;

public interface CallAudioRealmRealmProxyInterface {
    public int realmGet$uid();
    public void realmSet$uid(int value);
    public String realmGet$callId();
    public void realmSet$callId(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$file();
    public void realmSet$file(String value);
    public int realmGet$recording();
    public void realmSet$recording(int value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public int realmGet$uploaded();
    public void realmSet$uploaded(int value);
    /**
     * The only long field here; each setter takes the same type its getter returns.
     */
    public long realmGet$date();
    public void realmSet$date(long value);
}
