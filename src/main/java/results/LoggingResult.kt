package results

import tasks.ResultType
import tasks.TaskResult

/**
 * Outcome of the session check at start-up: a status ("ok", "need_to_relogin", "server_error",
 * "exception", "token_error", "maintenance", "not_online"), the contact, its display name and the
 * server's error code (-8: signed in elsewhere).
 */
class LoggingResult(
    receiver: String,
    taskName: String,
    success: Boolean,
    val status: String,
    val contactId: Long,
    val detailTitle: String?,
    val code: Int
) : TaskResult(receiver, taskName, ResultType.Logging, success)
