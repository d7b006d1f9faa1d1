/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

/**
 * Base of the model classes.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * False once the object was removed from the store by deleteAll.
     */
    public boolean isValid() {
        return !Realm.isDeleted(this);
    }
}
