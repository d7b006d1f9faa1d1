package app.lock

interface Memoizer<K, V> {
    /**
     * Returns the value for key, using defaultValue to supply one.
     */
    fun getOrPut(key: K, defaultValue: () -> V): V
}
