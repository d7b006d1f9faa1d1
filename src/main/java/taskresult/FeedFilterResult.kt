package taskresult

import tasks.ResultType
import tasks.TaskResult

/**
 * Choices of the feed filter panel (group names and item types, each led by "All") and whether
 * the feed was opened with preset filters.
 */
class FeedFilterResult(
    receiver: String,
    taskName: String,
    type: ResultType,
    success: Boolean,
    private val groups: List<String?>?,
    private val types: List<String?>?,
    private val filtered: Boolean
) : TaskResult(receiver, taskName, type, success) {
    fun groupValues() = groups
    fun typeValues() = types
    fun isFiltered() = filtered
}
