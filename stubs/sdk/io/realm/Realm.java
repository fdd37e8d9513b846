// Stand-in for io.realm.Realm (Realm Java 4.x), which needs a native library and a bytecode transformer
// that do not run on a JVM/Robolectric. Same calls: init, setDefaultConfiguration, getDefaultInstance,
// where(..), executeTransaction, insertOrUpdate, delete(Class).
// Objects are really stored: in memory per model class and, at every committed transaction, in the
// Realm's file in the app's files dir (JSON written with Gson; see RealmStore), read back on the next start.
package io.realm;

import android.content.Context;

public class Realm implements java.io.Closeable {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean closed;

    /** Work done inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction and commits it; if it throws, every change it made is rolled back and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkIfValid();
        store.beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (store.isInTransaction()) {
                store.cancelTransaction();
            }
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            if (e instanceof Error) throw (Error) e;
            throw new RuntimeException(e);
        }
        if (store.isInTransaction()) {
            store.commitTransaction();
        }
    }

    /** Inserts the object, or updates the stored one with the same @PrimaryKey value (classes without one are inserted). */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        store.insertOrUpdate(object);
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.delete(clazz);
    }

    public void close() {
        closed = true;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
