package app.homepage

import io.realm.Realm

/**
 * Wipes this realm in one transaction.
 */
fun Realm.inTransaction() {
    beginTransaction()
    deleteAll()
    commitTransaction()
}
