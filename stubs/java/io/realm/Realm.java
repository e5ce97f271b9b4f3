// Replacement for Realm (io.realm, native engine not loadable here): a Realm instance over the shared store of its configuration
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm {
    static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean inTransaction;

    private Realm(RealmStore store) {
        this.store = store;
    }

    // 记住应用的文件目录
    public static void init(Context context) {
        filesDir = context.getFilesDir();
        RealmStore.reset();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, whose init already sets a default configuration, this throws until
     * setDefaultConfiguration is called; each call also returns a new instance rather than a
     * cached one.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration()` first.");
        }
        return new Realm(RealmStore.get(defaultConfiguration));
    }

    public void close() {
        if (inTransaction) cancelTransaction();
    }

    public void beginTransaction() {
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        try {
            store.save();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    // 存入一个副本，返回托管对象
    public <E extends RealmObject> E copyToRealm(E object) {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        return store.add(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E o : objects) list.add(RealmStore.copy(o));
        return list;
    }

    /**
     * Any object is copied here, managed or not, whereas Realm rejects unmanaged objects.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.copy(object);
    }
}
