package app.lock

interface CacheFactory {
    fun <K, V> createCache(): Cache<K, V>
    /**
     * V : Any keeps memoizer values non-null, unlike the memoized functions below, whose results
     * may be null.
     */
    fun <K, V : Any> createMemoizer(): Memoizer<K, V>
    fun <K, V : Any?> createMemoizedFunction(f: (K) -> V): MemoizedFunction<K, V>
    fun <K, V : Any?> createWeakMemoizedFunction(f: (K) -> V?): WeakMemoizedFunction<K, V>
    fun <T> call(action: () -> T): T
    fun <T> createLazyWithRecovery(initializer: () -> T, recovery: (Boolean) -> T, onInitialized: (T) -> Unit): SafeLazy<T>
    fun <T> createLazy(initializer: () -> T): SafeLazy<T>
    fun <T> createLazyWithoutCache(initializer: () -> T): UncachedLazy<T>
    fun <T> createLazyWithDefault(initializer: () -> T, default: T): SafeLazy<T>
}
