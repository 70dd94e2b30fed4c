// Stand-in for Realm Java (served, but it needs native code and a Gradle bytecode transformer that
// can't run here): a small object store with the Realm calls the app makes. Tables hold the stored
// objects of each model class, shared by all Realm instances of the process; one write
// transaction runs at a time. After Realm.init(Context) the store is kept in the app's files
// folder ("default.realm", JSON) and written at each commitTransaction; before it, it lives in
// memory only.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, List<RealmObject>> TABLES = new LinkedHashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Gson GSON = new Gson();
    private static File file;

    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    /** Keeps the store in context's files folder from now on, loading what is saved there. */
    public static void init(Context context) {
        synchronized (TABLES) {
            file = new File(context.getFilesDir(), "default.realm");
            TABLES.clear();
            if (file.exists()) load();
        }
    }

    /**
     * Each call gives a new instance, and it works before init with a memory-only store, whereas
     * Realm throws IllegalStateException until init has run and hands out reference-counted
     * instances cached per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        if (inTransaction) commitTransaction();
        closed = true;
    }

    public void beginTransaction() {
        open();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        WRITE.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        open();
        if (!inTransaction) throw new IllegalStateException("Changes cannot be committed outside a write transaction");
        try {
            synchronized (TABLES) {
                if (file != null) save();
            }
        } finally {
            inTransaction = false;
            WRITE.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        open();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of object and returns the stored copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // A null object fails with a NullPointerException at getClass here, where Realm throws
        // IllegalArgumentException.
        open();
        checkInTransaction();
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) object.getClass();
        synchronized (TABLES) {
            List<RealmObject> table = table(clazz);
            for (Field f : fields(clazz)) {
                if (!f.isAnnotationPresent(PrimaryKey.class)) continue;
                Object key = get(f, object);
                for (RealmObject row : table) {
                    Object other = get(f, row);
                    if (key == null ? other == null : key.equals(other)) {
                        throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
                    }
                }
            }
            E stored = copy(object);
            stored.managed = true;
            table.add(stored);
            return stored;
        }
    }

    /** Unmanaged copies: they outlive close, and edits to them are not saved. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // Any object is copied, managed or not, and only one level deep, so list and object fields
        // stay shared with the stored object; Realm rejects objects it does not manage and copies
        // linked objects too.
        open();
        List<E> copies = new ArrayList<>();
        synchronized (TABLES) {
            for (E o : objects) copies.add(copy(o));
        }
        return copies;
    }

    private void open() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        open();
        synchronized (TABLES) {
            // This returns a snapshot of the table, so objects added or removed later don't show
            // up in what a query already returned, unlike Realm's auto-updating results.
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }
    }

    /**
     * Only copyToRealm and deleteFromRealm call this check. Setting a field of a stored object
     * outside a transaction is not caught here and is saved at the next commit, while Realm throws
     * IllegalStateException.
     */
    static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    static void remove(RealmObject object) {
        synchronized (TABLES) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return;
                }
            }
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = TABLES.get(clazz.getName());
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz.getName(), table);
        }
        return table;
    }

    private static <E> E copy(E object) {
        try {
            @SuppressWarnings("unchecked")
            Constructor<E> c = (Constructor<E>) object.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            E copy = c.newInstance();
            for (Field f : fields(object.getClass())) f.set(copy, f.get(object));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass() + " needs a no-argument constructor", e);
        }
    }

    /** The stored fields of a model class: its own and its superclasses' up to RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load() {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                Class<?> clazz = Class.forName(e.getKey(), false, Realm.class.getClassLoader());
                List<RealmObject> table = table(clazz);
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    RealmObject o = (RealmObject) GSON.fromJson(row, clazz);
                    o.managed = true;
                    table.add(o);
                }
            }
        } catch (IOException | RuntimeException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the Realm file " + file, e);
        }
    }

    private static void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> e : TABLES.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject o : e.getValue()) rows.add(GSON.toJsonTree(o, o.getClass()));
            root.add(e.getKey(), rows);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(root, w);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
        if (!tmp.renameTo(file)) throw new IllegalStateException("Cannot write the Realm file " + file);
    }
}
