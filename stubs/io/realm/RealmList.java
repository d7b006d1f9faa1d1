/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of linked objects held by a model object. Its change listeners are told after each
 * committed transaction.
 */
public class RealmList<E> extends ArrayList<E> {
    private final List<RealmChangeListener<RealmList<E>>> listeners = new ArrayList<>();

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /**
     * A query over this list's items.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(new RealmQuery.Source<E>() {
            @Override
            public List<E> items() {
                return new ArrayList<>(RealmList.this);
            }
        });
    }

    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        listeners.add(listener);
        Realm.listen(this, new Realm.Refresh() {
            @Override
            public void run() {
                for (RealmChangeListener<RealmList<E>> l : new ArrayList<>(listeners)) {
                    l.onChange(RealmList.this);
                }
            }
        });
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.stopListening(this);
    }
}
