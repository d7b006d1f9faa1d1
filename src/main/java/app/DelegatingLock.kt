package app.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Defaults to a ReentrantLock. The lock property lets subclasses use tryLock.
 */
open class DelegatingLock @JvmOverloads constructor(private val delegate: Lock = ReentrantLock()) : LockStrategy {
    protected val lock: Lock
        get() = delegate

    override fun lock() {
        delegate.lock()
    }

    override fun unlock() {
        delegate.unlock()
    }

}
