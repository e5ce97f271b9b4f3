// Replacement for Realm (io.realm, native engine not loadable here): the stored schema (class names and fields)
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        Map<String, String> fields = store.schema.get(className);
        return fields == null ? null : new RealmObjectSchema(fields);
    }

    public RealmObjectSchema create(String className) {
        if (store.schema.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        Map<String, String> fields = new LinkedHashMap<>();
        store.schema.put(className, fields);
        return new RealmObjectSchema(fields);
    }
}
