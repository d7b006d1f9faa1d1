/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

/**
 * What a refresh of a collection changed: here the old and new sizes.
 */
public class OrderedCollectionChangeSet {
    private final int oldSize;
    private final int newSize;

    OrderedCollectionChangeSet(int oldSize, int newSize) {
        this.oldSize = oldSize;
        this.newSize = newSize;
    }

    public int getOldSize() {
        return oldSize;
    }

    public int getNewSize() {
        return newSize;
    }
}
