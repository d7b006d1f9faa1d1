package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import taskresults.UrlTaskResult
import tasks.ResultType

/**
 * Renews the view hash of one application whose link has expired. The application comes back in a
 * WebGetHash result with its new hash, timestamp and expiry time.
 */
class AppDetailsRequest(
    receiver: String,
    private val application: RApplication,
    private val extGroupId: String?,
    private val contactId: Long?,
    private val token: String?
) : BaseTask(receiver) {

    override fun runInBackground() {
        if (application.extGroupID == null) {
            application.extGroupID = extGroupId
        }
        succeeded = DirectoryApi.getApplicationHashesList(contactId, token, listOf(application)).isSuccess
    }

    override fun postResult() {
        listener?.onTaskCompleted(UrlTaskResult(receiver, getTaskName(), ResultType.WebGetHash, succeeded, application))
    }
}
