/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field whose value identifies an object: insertOrUpdate replaces the stored object with the same key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
