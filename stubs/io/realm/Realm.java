/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A handle on the one process-wide store. Objects are kept by reference, one list per model class:
 * later changes to a stored object are what queries see. A class with a @PrimaryKey field keeps one
 * object per key, updated in place. Writes need an open transaction; committing it refreshes the
 * live collections that have change listeners and tells those listeners, on the thread that added them.
 */
public class Realm {
    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmModel>> STORE = new LinkedHashMap<>();
    private static final Set<Object> DELETED = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private static final Map<Object, Listening> LISTENING = new IdentityHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private boolean inTransaction;
    private final List<Runnable> undo = new ArrayList<>();

    private Realm() {
    }

    /**
     * Does nothing here, while Realm.init loads the native library and sets a default
     * configuration.
     */
    public static void init(Context context) {
    }

    /**
     * With a different schema version and deleteRealmIfMigrationNeeded, the stored data is dropped.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            // Realm deletes the data only when an instance is opened and its schema needs
            // migrating, but this stub drops the store as soon as a configuration with another
            // schema version is set.
            if (defaultConfiguration != null && configuration != null
                    && defaultConfiguration.getSchemaVersion() != configuration.getSchemaVersion()
                    && configuration.shouldDeleteRealmIfMigrationNeeded()) {
                clearStore();
            }
            defaultConfiguration = configuration;
        }
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(final Class<E> clazz) {
        return new RealmQuery<>(new RealmQuery.Source<E>() {
            @Override
            public List<E> items() {
                return snapshot(clazz);
            }
        });
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        // Realm lets one write transaction run at a time across threads, so another
        // beginTransaction waits, but this flag belongs to one handle and nothing makes a second
        // handle wait.
        inTransaction = true;
        undo.clear();
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        undo.clear();
        notifyListeners();
    }

    /**
     * Ends the transaction and takes back what its inserts stored: new objects leave the store and
     * stored objects get their former field values.
     */
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (LOCK) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
        }
        undo.clear();
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Stores the object and the objects it links to. A second object with a stored primary key is
     * refused.
     */
    public void insert(RealmModel object) {
        checkInTransaction();
        synchronized (LOCK) {
            store(object, false, new IdentityHashMap<Object, RealmModel>(), undo);
        }
    }

    /**
     * Stores the object and the objects it links to. A stored object with the same primary key takes
     * the new object's values, so links to it and objects already read see them.
     */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        synchronized (LOCK) {
            store(object, true, new IdentityHashMap<Object, RealmModel>(), undo);
        }
    }

    /**
     * Removes every stored object.
     */
    public void deleteAll() {
        checkInTransaction();
        synchronized (LOCK) {
            // No undo step is recorded, so a later cancelTransaction leaves the store empty, while
            // Realm's cancel brings the deleted objects back.
            clearStore();
        }
    }

    public void close() {
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static void clearStore() {
        for (List<RealmModel> list : STORE.values()) {
            DELETED.addAll(list);
        }
        STORE.clear();
    }

    static boolean isDeleted(Object object) {
        synchronized (LOCK) {
            return DELETED.contains(object);
        }
    }

    static Set<String> storedClassNames() {
        synchronized (LOCK) {
            Set<String> names = new LinkedHashSet<>();
            for (Class<?> c : STORE.keySet()) {
                names.add(c.getSimpleName());
            }
            return names;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            List<E> result = new ArrayList<>();
            for (Map.Entry<Class<?>, List<RealmModel>> e : STORE.entrySet()) {
                if (clazz.isAssignableFrom(e.getKey())) {
                    for (RealmModel m : e.getValue()) {
                        result.add((E) m);
                    }
                }
            }
            return result;
        }
    }

    @SuppressWarnings("unchecked")
    private static RealmModel store(RealmModel object, boolean update, Map<Object, RealmModel> visited, List<Runnable> undo) {
        if (object == null) return null;
        if (visited.containsKey(object)) return visited.get(object);
        List<RealmModel> list = STORE.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            STORE.put(object.getClass(), list);
        }
        DELETED.remove(object);
        Field pk = primaryKey(object.getClass());
        RealmModel kept = null;
        for (RealmModel stored : list) {
            if (stored == object || (pk != null && equal(value(pk, stored), value(pk, object)))) {
                kept = stored;
                break;
            }
        }
        if (kept == null) {
            // Realm copies an inserted object and leaves the caller's one unmanaged, but here the
            // caller's object itself is stored.
            list.add(object);
            kept = object;
            final List<RealmModel> from = list;
            undo.add(() -> from.remove(object));
        } else if (kept != object && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + value(pk, object));
        }
        visited.put(object, kept);
        for (Field f : fields(object.getClass())) {
            Object v = value(f, object);
            if (v instanceof RealmModel) {
                v = store((RealmModel) v, update, visited, undo);
            } else if (v instanceof RealmList) {
                RealmList<Object> items = (RealmList<Object>) v;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof RealmModel) items.set(i, store((RealmModel) items.get(i), update, visited, undo));
                }
            }
            if (kept != object) {
                final Object former = value(f, kept);
                final RealmModel target = kept;
                undo.add(() -> {
                    try {
                        f.set(target, former);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
            try {
                f.set(kept, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return kept;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object value(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- change notification

    interface Refresh {
        void run();
    }

    private static final class Listening {
        final Handler handler;
        final Refresh refresh;

        Listening(Refresh refresh) {
            Looper looper = Looper.myLooper();
            // Realm refuses a change listener on a thread with no looper, but here the handler
            // stays null and the refresh runs on whichever thread commits.
            this.handler = looper != null ? new Handler(looper) : null;
            this.refresh = refresh;
        }
    }

    static void listen(Object collection, Refresh refresh) {
        synchronized (LOCK) {
            if (!LISTENING.containsKey(collection)) {
                LISTENING.put(collection, new Listening(refresh));
            }
        }
    }

    static void stopListening(Object collection) {
        synchronized (LOCK) {
            LISTENING.remove(collection);
        }
    }

    private static void notifyListeners() {
        List<Listening> all;
        synchronized (LOCK) {
            all = new ArrayList<>(LISTENING.values());
        }
        for (final Listening l : all) {
            // Realm delivers notifications later through the looper, even on the committing
            // thread, but here they run inside commitTransaction when the thread matches.
            if (l.handler == null || l.handler.getLooper() == Looper.myLooper()) {
                l.refresh.run();
            } else {
                l.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.refresh.run();
                    }
                });
            }
        }
    }
}
