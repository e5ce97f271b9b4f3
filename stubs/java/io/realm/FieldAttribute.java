// Replacement for Realm (io.realm, native engine not loadable here): attributes of a schema field
package io.realm;

public enum FieldAttribute {
    /**
     * Only REQUIRED exists here; Realm also has INDEXED and PRIMARY_KEY.
     */
    REQUIRED
}
