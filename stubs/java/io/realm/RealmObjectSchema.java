// Replacement for Realm (io.realm, native engine not loadable here): one class of the stored schema
package io.realm;

import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, String> fields;

    RealmObjectSchema(Map<String, String> fields) {
        this.fields = fields;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType.getSimpleName());
        return this;
    }
}
