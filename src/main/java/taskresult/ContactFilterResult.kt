package taskresult

import androidx.core.util.Pair
import tasks.ResultType
import tasks.TaskResult

/**
 * Choices of the contacts filter panel. In each pair, first holds the values sent back on commit
 * and second the labels shown.
 */
class ContactFilterResult(
    receiver: String,
    taskName: String,
    type: ResultType,
    success: Boolean,
    private val filter1: Pair<MutableList<String?>?, MutableList<String?>?>?,
    private val filter2: Pair<MutableList<String?>?, MutableList<String?>?>?,
    private val filter3: Pair<MutableList<String?>?, MutableList<String?>?>?,
    private val groupFilterEnabled: Boolean
) : TaskResult(receiver, taskName, type, success) {
    fun filter1Values() = filter1
    fun filter2Values() = filter2
    fun filter3Values() = filter3
    fun isGroupFilterEnabled() = groupFilterEnabled
}
