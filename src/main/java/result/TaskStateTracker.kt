package result

/**
 * Two-key table (receiver name, task name) -> value; the task keeper marks running tasks here.
 */
open class TaskStateTracker<V> {
    protected val rows: MutableMap<String?, MutableMap<String?, V>> = HashMap()

    fun get(receiver: String?, task: String?): V? = rows[receiver]?.get(task)

    fun put(receiver: String?, task: String?, value: V) {
        rows.getOrPut(receiver) { HashMap() }[task] = value
    }

    fun remove(receiver: String?, task: String?): V? {
        val row = rows[receiver] ?: return null
        val value = row.remove(task)
        if (row.isEmpty()) rows.remove(receiver)
        return value
    }

    fun size(): Int = rows.values.sumOf { it.size }
}
