/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects a query found, in a list. With a change listener the results are live: each committed
 * transaction runs the query again before the listeners are told.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> orderedListeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        super(query.run());
        this.query = query;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public RealmQuery<E> where() {
        final List<E> items = new ArrayList<>(this);
        return new RealmQuery<>(new RealmQuery.Source<E>() {
            @Override
            public List<E> items() {
                return items;
            }
        });
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        startListening();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        orderedListeners.add(listener);
        startListening();
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        orderedListeners.clear();
        Realm.stopListening(this);
    }

    private void startListening() {
        Realm.listen(this, new Realm.Refresh() {
            @Override
            public void run() {
                int oldSize = size();
                List<E> fresh = query.run();
                clear();
                addAll(fresh);
                OrderedCollectionChangeSet changes = new OrderedCollectionChangeSet(oldSize, size());
                for (RealmChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
                    l.onChange(RealmResults.this);
                }
                for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : new ArrayList<>(orderedListeners)) {
                    l.onChange(RealmResults.this, changes);
                }
            }
        });
    }
}
