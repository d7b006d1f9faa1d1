package app.lock

import kotlin.reflect.KProperty

/**
 * Both ignore thisRef and p. The value comes from invoke().
 */
fun <T> SafeLazy<out T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return invoke()
}

fun <T> UncachedLazy<out T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return invoke()
}
