// Replacement for Realm (io.realm, native engine not loadable here): the shared in-memory store of one configuration, saved as a JSON file
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();

    // 写事务锁（同一时间只有一个写事务）
    final ReentrantLock writeLock = new ReentrantLock();
    // 类名 -> 字段名 -> 类型名
    final Map<String, Map<String, String>> schema = new LinkedHashMap<>();
    private final File file;
    private long version;
    // 类全名 -> 托管对象
    private final Map<String, List<RealmObject>> objects = new LinkedHashMap<>();

    private RealmStore(File file) {
        this.file = file;
    }

    // 同一配置共用一个存储，首次使用时从文件读取
    static synchronized RealmStore get(RealmConfiguration config) {
        // Stores are keyed by file path only, so configurations that differ in version or
        // migration share the first one's store, whereas Realm throws on such a mismatch.
        RealmStore store = STORES.get(config.file.getAbsolutePath());
        if (store == null) {
            store = new RealmStore(config.file);
            store.open(config);
            STORES.put(config.file.getAbsolutePath(), store);
        }
        return store;
    }

    // 应用重新启动（Realm.init）：丢弃内存中的存储，下次使用时重新读文件
    static synchronized void reset() {
        STORES.clear();
    }

    private void open(RealmConfiguration config) {
        if (file.exists()) {
            load();
            // A stored version above the configured one is accepted silently here, whereas Realm
            // throws an IllegalArgumentException.
            if (version < config.schemaVersion) {
                if (config.migration != null) {
                    config.migration.migrate(new DynamicRealm(this), version, config.schemaVersion);
                }
                version = config.schemaVersion;
                save();
            }
        } else {
            version = config.schemaVersion;
            save();
        }
    }

    private synchronized void load() {
        for (List<RealmObject> list : objects.values()) {
            for (RealmObject o : list) o.store = null;
        }
        objects.clear();
        schema.clear();
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = GSON.fromJson(text, JsonObject.class);
            version = root.get("version").getAsLong();
            if (root.has("schema")) {
                Map<String, Map<String, String>> stored = GSON.fromJson(root.get("schema"),
                        new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {}.getType());
                schema.putAll(stored);
            }
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("objects").entrySet()) {
                Class<? extends RealmObject> cls = Class.forName(e.getKey(), true, RealmStore.class.getClassLoader())
                        .asSubclass(RealmObject.class);
                List<RealmObject> list = listOf(cls);
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    RealmObject o = GSON.fromJson(el, cls);
                    o.store = this;
                    list.add(o);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Realm file unreadable: " + file, e);
        }
    }

    // 提交：整个存储写回文件
    synchronized void save() {
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("schema", GSON.toJsonTree(schema));
        JsonObject objs = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> e : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject o : e.getValue()) array.add(GSON.toJsonTree(o));
            objs.add(e.getKey(), array);
        }
        root.add("objects", objs);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Realm file not writable: " + file, e);
        }
    }

    // 取消事务：回到文件中的内容
    void rollback() {
        // Reloading puts fresh objects from the file in place of every managed object and sets the
        // old ones' store to null, not only those touched in the transaction; in Realm, objects
        // that existed before the transaction stay usable after a cancel.
        load();
    }

    synchronized <E extends RealmObject> E add(E object) {
        E managed = copy(object);
        managed.store = this;
        listOf(object.getClass()).add(managed);
        return managed;
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> list = objects.get(object.getClass().getName());
        if (list != null) list.remove(object);
        object.store = null;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> find(Class<E> cls, Map<String, Object> conditions) {
        List<E> found = new ArrayList<>();
        for (RealmObject o : listOf(cls)) {
            boolean match = true;
            for (Map.Entry<String, Object> c : conditions.entrySet()) {
                if (!same(valueOf(o, c.getKey()), c.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) found.add((E) o);
        }
        return found;
    }

    private List<RealmObject> listOf(Class<?> cls) {
        List<RealmObject> list = objects.get(cls.getName());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(cls.getName(), list);
            if (!schema.containsKey(cls.getSimpleName())) schema.put(cls.getSimpleName(), fieldsOf(cls));
        }
        return list;
    }

    // 脱离存储的副本
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    static Object valueOf(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return a == null ? b == null : a.equals(b);
    }

    private static Map<String, String> fieldsOf(Class<?> cls) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Class<?> c = cls; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) fields.put(f.getName(), f.getType().getSimpleName());
            }
        }
        return fields;
    }
}
