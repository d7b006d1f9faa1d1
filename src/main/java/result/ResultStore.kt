package result

/**
 * Two-key table (receiver name, task name) -> result, kept until the receiver can take them.
 */
class ResultStore<V> : TaskStateTracker<V>() {

    /** The live map of the receiver's results by task name (changes to it change the store), or null. */
    fun getResults(receiver: String?): MutableMap<String?, V>? = rows[receiver]
}
