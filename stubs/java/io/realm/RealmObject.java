// Replacement for Realm (io.realm, native engine not loadable here): base class of the stored model classes
package io.realm;

public abstract class RealmObject {
    // 所属存储，脱离存储的对象为 null（transient：不写入 JSON）
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.remove(this);
    }
}
