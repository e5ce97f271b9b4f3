// Replacement for Realm (io.realm, native engine not loadable here): equality queries over the store
package io.realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        // Unknown field names pass here and throw only when a stored object is tested, whereas
        // Realm throws at once.
        conditions.put(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        conditions.put(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        conditions.put(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.put(field, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store.find(clazz, conditions));
    }

    public E findFirst() {
        List<E> found = store.find(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }
}
