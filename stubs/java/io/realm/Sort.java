// Replacement for Realm (io.realm, native engine not loadable here): sort order
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
