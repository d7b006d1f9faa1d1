package task

import tasks.ResultType
import tasks.TaskResult

/**
 * Choices of the calendar filter panel: date entries (labels and their start dates) and the event
 * categories.
 */
class CalendarFilterResult(
    receiver: String,
    taskName: String,
    type: ResultType,
    success: Boolean,
    val filter1Labels: List<String>?,
    val filter1Values: List<String>?,
    val filter2Labels: List<String>?
) : TaskResult(receiver, taskName, type, success)
