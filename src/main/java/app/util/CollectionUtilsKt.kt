/*
 * Helpers that merge collections into ordered sets and drop null or NONE scopes.
 */
package app.util

import containers.ScopeSet
import scoping.Scope

fun <T> Collection<T>?.union(collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return this
    } else if (this == null) {
        return collection
    }

    // A LinkedHashSet receiver is changed in place; any other is copied, so [1,2] union [2,3]
    // gives [1,2,3].
    return (this as? LinkedHashSet<T>)?.apply {
        addAll(collection)
    } ?: LinkedHashSet(this).apply {
        addAll(collection)
    }
}

fun filterScopes(scopes: Iterable<Scope?>): ScopeSet<Scope> {
    val result = ScopeSet<Scope>()
    scopes.forEach {
        if (it != null && it !== Scope.ScopeConstants.NONE) {
            result.add(it)
        }
    }

    return result
}
