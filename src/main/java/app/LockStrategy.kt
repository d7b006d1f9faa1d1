package app.lock

interface LockStrategy {
    fun lock()
    fun unlock()

    companion object Factory {
        // Cancellable only when both arguments are non-null. Otherwise it is a plain
        // ReentrantLock.
        fun createLock(checkCancelled: Runnable?, interruptedExceptionHandler: ((InterruptedException) -> Unit)?): DelegatingLock {
            return if (checkCancelled != null && interruptedExceptionHandler != null) {
                CancellableLock(checkCancelled, interruptedExceptionHandler)
            } else DelegatingLock()
        }
    }
}
