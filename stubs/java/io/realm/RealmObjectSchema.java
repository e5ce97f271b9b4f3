// Replacement for Realm (io.realm, native engine not loadable here): one class of the stored schema
package io.realm;

import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, String> fields;

    RealmObjectSchema(Map<String, String> fields) {
        this.fields = fields;
    }

    // 存储只记类型名，不区分可空（REQUIRED 不改变记下的内容）
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        // An existing field name is silently overwritten here, unlike Realm, which throws
        // IllegalArgumentException.
        fields.put(fieldName, fieldType.getSimpleName());
        return this;
    }
}
