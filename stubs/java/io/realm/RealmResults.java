// Replacement for Realm (io.realm, native engine not loadable here): query results (the managed objects)
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A fixed, modifiable list snapshot, unlike Realm's live, read-only results.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort sort) {
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort((a, b) -> {
            int r = ((Comparable) RealmStore.valueOf(a, field)).compareTo(RealmStore.valueOf(b, field));
            return sort == Sort.ASCENDING ? r : -r;
        });
        return sorted;
    }

    public boolean isLoaded() {
        return true;
    }
}
