// Part of the stand-in for Realm Java 4.x (see Realm.java): the contents of one Realm file.
// Objects are kept in memory per model class and written, as JSON (Gson), to the Realm's file in the
// app's files dir at every committed transaction; the file is read back when the Realm is first opened.
package io.realm;

import android.util.Log;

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
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final String TAG = "Realm";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final File file;
    private final Gson gson = new Gson();
    /** class name -> stored objects, in insertion order */
    private final Map<String, List<RealmModel>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private String snapshot;

    static synchronized RealmStore open(RealmConfiguration configuration) {
        String path = configuration.getPath();
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore(new File(path));
            store.load(configuration.shouldDeleteRealmIfMigrationNeeded());
            STORES.put(path, store);
        }
        return store;
    }

    private RealmStore(File file) {
        this.file = file;
    }

    // ---- schema ---------------------------------------------------------------------------

    /** The persisted fields of a model class: every non-static, non-transient field up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    private static String schemaOf(Class<?> clazz) {
        StringBuilder sb = new StringBuilder();
        for (Field f : fields(clazz)) {
            if (sb.length() > 0) sb.append(',');
            sb.append(f.getName()).append(':').append(f.getType().getName());
        }
        return sb.toString();
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    // ---- file ------------------------------------------------------------------------------

    private void load(boolean deleteIfMigrationNeeded) {
        tables.clear();
        if (!file.exists()) return;
        String migrationError = null;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            JsonObject schema = root.getAsJsonObject("schema");
            JsonObject objects = root.getAsJsonObject("objects");
            for (Map.Entry<String, JsonElement> entry : schema.entrySet()) {
                Class<?> clazz;
                try {
                    clazz = Class.forName(entry.getKey());
                } catch (ClassNotFoundException e) {
                    clazz = null;
                }
                if (clazz == null || !schemaOf(clazz).equals(entry.getValue().getAsString())) {
                    if (deleteIfMigrationNeeded) {
                        Log.w(TAG, "Schema of " + entry.getKey() + " changed: deleting " + file);
                        tables.clear();
                        if (!file.delete()) Log.w(TAG, "Could not delete " + file);
                        return;
                    }
                    migrationError = "Migration is required due to the following errors:\n- Schema of class '"
                            + entry.getKey() + "' changed. (" + file + ")";
                    break;
                }
                List<RealmModel> rows = new ArrayList<>();
                JsonArray array = objects.getAsJsonArray(entry.getKey());
                if (array != null) {
                    for (JsonElement element : array) {
                        RealmModel object = (RealmModel) gson.fromJson(element, clazz);
                        manage(object);
                        rows.add(object);
                    }
                }
                tables.put(entry.getKey(), rows);
            }
        } catch (IOException | RuntimeException e) {
            // A file that cannot be read leaves this store empty, and the next commit writes over
            // it; Realm instead throws a RealmFileException when opening such a file.
            Log.e(TAG, "Unreadable Realm file " + file + ": starting empty", e);
            tables.clear();
        }
        if (migrationError != null) {
            tables.clear();
            // Realm reports a changed schema with a RealmMigrationNeededException; this stub
            // throws a plain IllegalStateException.
            throw new IllegalStateException(migrationError);
        }
    }

    private void save() {
        JsonObject schema = new JsonObject();
        JsonObject objects = new JsonObject();
        for (Map.Entry<String, List<RealmModel>> entry : tables.entrySet()) {
            List<RealmModel> rows = entry.getValue();
            if (rows.isEmpty()) continue;
            schema.addProperty(entry.getKey(), schemaOf(rows.get(0).getClass()));
            JsonArray array = new JsonArray();
            for (RealmModel row : rows) array.add(gson.toJsonTree(row));
            objects.add(entry.getKey(), array);
        }
        JsonObject root = new JsonObject();
        root.add("schema", schema);
        root.add("objects", objects);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) Log.w(TAG, "Could not create " + dir);
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), UTF8)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("Could not replace " + file);
        }
    }

    // ---- transactions ----------------------------------------------------------------------

    void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + file);
        }
        writeLock.lock();
        snapshot = gson.toJson(serialize());
    }

    void commitTransaction() {
        checkInTransaction("commitTransaction");
        try {
            save();
        } finally {
            snapshot = null;
            writeLock.unlock();
        }
    }

    void cancelTransaction() {
        checkInTransaction("cancelTransaction");
        try {
            restore(snapshot);
        } finally {
            snapshot = null;
            writeLock.unlock();
        }
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread() && snapshot != null;
    }

    void checkInTransaction(String what) {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction. (" + what + ")");
        }
    }

    private Map<String, List<JsonElement>> serialize() {
        Map<String, List<JsonElement>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<RealmModel>> entry : tables.entrySet()) {
            List<JsonElement> rows = new ArrayList<>();
            for (RealmModel row : entry.getValue()) rows.add(gson.toJsonTree(row));
            copy.put(entry.getKey(), rows);
        }
        return copy;
    }

    private void restore(String json) {
        for (List<RealmModel> rows : tables.values()) for (RealmModel row : rows) unmanage(row);
        tables.clear();
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            try {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmModel> rows = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    RealmModel object = (RealmModel) gson.fromJson(element, clazz);
                    manage(object);
                    rows.add(object);
                }
                tables.put(entry.getKey(), rows);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- objects ---------------------------------------------------------------------------

    private void manage(RealmModel object) {
        if (object instanceof RealmObject) ((RealmObject) object).realmStore = this;
    }

    private static void unmanage(RealmModel object) {
        if (object instanceof RealmObject) ((RealmObject) object).realmStore = null;
    }

    boolean contains(RealmModel object) {
        List<RealmModel> rows = tables.get(object.getClass().getName());
        if (rows == null) return false;
        for (RealmModel row : rows) if (row == object) return true;
        return false;
    }

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> rows = tables.get(clazz.getName());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz.getName(), rows);
        }
        return rows;
    }

    /** Stores a copy of the object, replacing the stored one with the same @PrimaryKey value; an object this store already holds is left as is. */
    void insertOrUpdate(RealmModel object) {
        checkInTransaction("insertOrUpdate");
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (object instanceof RealmObject && ((RealmObject) object).realmStore == this && contains(object)) {
            return;
        }
        RealmModel copy = (RealmModel) gson.fromJson(gson.toJsonTree(object), clazz);
        manage(copy);
        List<RealmModel> rows = table(clazz);
        if (key != null) {
            Object keyValue = get(key, copy);
            for (int i = 0; i < rows.size(); i++) {
                Object other = get(key, rows.get(i));
                if (keyValue == null ? other == null : keyValue.equals(other)) {
                    unmanage(rows.get(i));
                    rows.set(i, copy);
                    return;
                }
            }
        }
        rows.add(copy);
    }

    void delete(Class<?> clazz) {
        checkInTransaction("delete");
        List<RealmModel> rows = tables.get(clazz.getName());
        if (rows == null) return;
        for (RealmModel row : rows) unmanage(row);
        rows.clear();
    }

    List<RealmModel> all(Class<?> clazz) {
        List<RealmModel> rows = tables.get(clazz.getName());
        // The copied list still holds the stored objects themselves, so their fields can be set
        // outside a write transaction, where Realm throws an IllegalStateException.
        return rows == null ? new ArrayList<RealmModel>() : new ArrayList<>(rows);
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
