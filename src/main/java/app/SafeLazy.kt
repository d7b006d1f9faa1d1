package app.lock

interface SafeLazy<T> : () -> T {
    /**
     * Reports initialization state separately from invoke(), which produces the value.
     */
    val isInitialized: Boolean
}
