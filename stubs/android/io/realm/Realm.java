// Stand-in for Realm's io.realm.Realm: the served Realm needs a native library that the JVM lacks.
// A small store: one JSON file per table under <files dir>/realm, rows keyed by their @PrimaryKey field.
// Writes need an open transaction; commitTransaction writes the changed tables to their files.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Map<Class<?>, Map<Object, JsonObject>> tables = new HashMap<>();
    private static final Set<Class<?>> changed = new HashSet<>();
    private static final Gson gson = new Gson();
    private static File dir;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Sets the store's folder; rows held in memory are dropped and read again from the files. */
    public static void init(Context context) {
        LOCK.lock();
        try {
            dir = new File(context.getFilesDir(), "realm");
            tables.clear();
        } finally {
            LOCK.unlock();
        }
    }

    public static Realm getDefaultInstance() {
        if (dir == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm();
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("Already in a write transaction");
        LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            dir.mkdirs();
            for (Class<?> c : changed) {
                JsonArray rows = new JsonArray();
                for (JsonObject row : tables.get(c).values()) rows.add(row);
                try (Writer w = new OutputStreamWriter(new FileOutputStream(file(c)), StandardCharsets.UTF_8)) {
                    gson.toJson(rows, w);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            changed.clear();
            inTransaction = false;
            LOCK.unlock();
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Drops the transaction's changes (the tables are read again). */
    public void cancelTransaction() {
        checkInTransaction();
        for (Class<?> c : changed) tables.remove(c);
        changed.clear();
        inTransaction = false;
        LOCK.unlock();
    }

    /** Instances hold nothing to release here. */
    public void close() {
    }

    /** Runs the transaction at once; on an exception its changes are dropped (the tables are read again). */
    public void executeTransactionAsync(Transaction transaction) {
        // The caller is blocked here until the write ends, unlike Realm, which runs the
        // transaction on a background thread and returns a RealmAsyncTask.
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            for (Class<?> c : changed) tables.remove(c);
            changed.clear();
            inTransaction = false;
            LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        LOCK.lock();
        try {
            // Rows are copied out of the table here, so the query and its results are a snapshot
            // that later writes leave unchanged, unlike Realm, whose RealmResults update live.
            Map<Object, E> rows = new LinkedHashMap<>();
            for (Map.Entry<Object, JsonObject> row : table(clazz).entrySet()) {
                rows.put(row.getKey(), gson.fromJson(row.getValue(), clazz));
            }
            return new RealmQuery<>(this, clazz, rows);
        } finally {
            LOCK.unlock();
        }
    }

    /** Fails when a row with the same primary key exists. */
    public <E> E createObjectFromJson(Class<E> clazz, String json) {
        return put(clazz, JsonParser.parseString(json).getAsJsonObject(), false);
    }

    /** Fields missing from the JSON keep their stored values. */
    public <E> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        return put(clazz, JsonParser.parseString(json).getAsJsonObject(), true);
    }

    public void delete(Class<?> clazz) {
        checkInTransaction();
        table(clazz).clear();
        changed.add(clazz);
    }

    void remove(Class<?> clazz, List<Object> keys) {
        checkInTransaction();
        table(clazz).keySet().removeAll(keys);
        changed.add(clazz);
    }

    private <E> E put(Class<E> clazz, JsonObject json, boolean update) {
        checkInTransaction();
        E object = gson.fromJson(json, clazz);
        Field pk = primaryKey(clazz);
        Object key;
        try {
            // A class without @PrimaryKey gets a fresh key for each row, so
            // createOrUpdateObjectFromJson just adds a row, unlike Realm, which throws
            // IllegalArgumentException for such a class.
            key = pk == null ? new Object() : pk.get(object);
            JsonObject row = table(clazz).get(key);
            if (row != null && !update) throw new IllegalArgumentException("Primary key value already exists: " + key);
            if (row == null) row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) row.add(e.getKey(), e.getValue());
            table(clazz).put(key, row);
            changed.add(clazz);
            // Linked rows are stored in their own tables too, as Realm does.
            for (Field f : clazz.getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(object);
                if (v instanceof RealmList) {
                    for (Object item : (RealmList<?>) v) putLinked(item);
                } else putLinked(v);
            }
            return gson.fromJson(row, clazz);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void putLinked(Object item) {
        if (item instanceof RealmObject) put(item.getClass(), gson.toJsonTree(item).getAsJsonObject(), true);
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a write transaction");
    }

    private static File file(Class<?> clazz) {
        return new File(dir, clazz.getSimpleName() + ".json");
    }

    private static Map<Object, JsonObject> table(Class<?> clazz) {
        Map<Object, JsonObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            File f = file(clazz);
            if (f.exists()) {
                Field pk = primaryKey(clazz);
                try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    for (JsonElement row : JsonParser.parseReader(r).getAsJsonArray()) {
                        Object key = pk == null ? new Object() : pk.get(gson.fromJson(row, clazz));
                        table.put(key, row.getAsJsonObject());
                    }
                } catch (IOException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            tables.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field f = clazz.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + clazz.getSimpleName());
        }
    }
}
