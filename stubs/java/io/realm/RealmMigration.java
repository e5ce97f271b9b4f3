// Replacement for Realm (io.realm, native engine not loadable here): schema migration callback
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
