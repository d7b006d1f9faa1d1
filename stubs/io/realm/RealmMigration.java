/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

/**
 * Moves stored data from one schema version to the next.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
