// Stand-in for Realm (io.realm). Realm's AAR ships native code built for Android alone, so it
// cannot load on the JVM. This keeps the objects in memory for the app's process, one store per
// Realm file, keyed by each class's @PrimaryKey field. Queries give the stored objects themselves,
// which setters change in place inside a transaction; copyFromRealm gives detached copies. A
// transaction holds the store's lock and is rolled back when it throws.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    static File directory;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    /**
     * A configuration with a lower schema version than the store's just opens it here, while Realm
     * itself throws IllegalArgumentException for a version below the one last set.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.computeIfAbsent(configuration.path, p -> new Store(configuration.schemaVersion));
            if (store.schemaVersion < configuration.schemaVersion && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(store.schema), store.schemaVersion,
                        configuration.schemaVersion);
                store.schemaVersion = configuration.schemaVersion;
            }
            return new Realm(store, configuration);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        store.lock.lock();
        store.snapshot();
    }

    public void commitTransaction() {
        store.snapshot = null;
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.rollback();
            store.lock.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction on a thread of its own; the callback runs on this thread's Looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async transactions need a thread with a Looper");
        }
        final Handler handler = new Handler(looper);
        // Neither callback is checked for null: a null onSuccess throws inside the try and ends in
        // onError, and a null onError then throws on the Looper. Realm itself accepts null
        // callbacks.
        new Thread(() -> {
            try {
                new Realm(store, configuration).executeTransaction(transaction);
                handler.post(onSuccess::onSuccess);
            } catch (Throwable e) {
                handler.post(() -> onError.onError(e));
            }
        }).start();
    }

    /**
     * Fields are copied one level deep, so a linked RealmObject is kept as the same instance,
     * whereas Realm also copies linked objects into the store.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        return store.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    /**
     * A shallow field copy, so linked objects are shared with the stored object, whereas Realm's
     * copyFromRealm copies them as well, down to a depth limit.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null || object.store == null) {
            throw new IllegalArgumentException("Only objects managed by Realm can be copied");
        }
        return copy(object, newInstance(object));
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /**
     * Only sets a flag: queries and transactions still work on a closed instance, whereas Realm
     * throws IllegalStateException.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            return fields;
        });
    }

    static Object get(Object object, String fieldName) {
        Field field = fields(object.getClass()).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getSimpleName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E copy(E from, E to) {
        try {
            for (Field field : fields(from.getClass()).values()) {
                field.set(to, field.get(from));
            }
            return to;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            return (E) object.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field.getName();
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey");
    }

    /** The objects of one Realm file, by class and primary key. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final RealmSchema schema = new RealmSchema();
        long schemaVersion;
        private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
        private Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables;
        private Map<RealmObject, RealmObject> snapshot;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        @SuppressWarnings("unchecked")
        <E extends RealmObject> List<E> all(Class<E> clazz) {
            lock.lock();
            try {
                LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
                return table == null ? new ArrayList<>() : new ArrayList<>((java.util.Collection<E>) table.values());
            } finally {
                lock.unlock();
            }
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Realm data can only be changed inside a transaction");
            }
        }

        @SuppressWarnings("unchecked")
        <E extends RealmObject> E put(E object) {
            LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
            Object key = get(object, primaryKey(object.getClass()));
            RealmObject managed = table.get(key);
            if (managed == null) {
                managed = newInstance(object);
                managed.store = this;
                table.put(key, managed);
            }
            return (E) (managed == object ? object : copy(object, managed));
        }

        void delete(RealmObject object) {
            checkInTransaction();
            LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
            Object key = get(object, primaryKey(object.getClass()));
            if (table != null && table.get(key) == object) table.remove(key);
            object.store = null;
        }

        void snapshot() {
            savedTables = new HashMap<>();
            snapshot = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
                for (RealmObject object : entry.getValue().values()) {
                    snapshot.put(object, copy(object, newInstance(object)));
                }
            }
        }

        void rollback() {
            for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
                for (RealmObject object : table.values()) object.store = null;
            }
            for (Map.Entry<RealmObject, RealmObject> entry : snapshot.entrySet()) {
                copy(entry.getValue(), entry.getKey()).store = this;
            }
            tables = savedTables;
            snapshot = null;
        }
    }
}
