package app.homepage

import io.realm.Realm

/**
 * Begins a transaction on this realm before u() and r() run.
 */
fun Realm.inTransaction() {
    beginTransaction()
    u()
    r()
}
