package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock constructor(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {

    /**
     * Uses a fresh ReentrantLock that this instance alone creates.
     */
    constructor(checkCancelled: Runnable,
                interruptedExceptionHandler: (InterruptedException) -> Unit) :
            this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)


    /**
     * On interruption the handler receives the exception. Unless it throws, lock() returns without
     * the lock held.
     */
    override fun lock() {
        try {
            // Retry the lock in short intervals, checking for cancellation between attempts.
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                // Runs about every 50 ms while waiting, so roughly twenty checks per second.
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler.invoke(e)
        }

    }
}
