/*
 * Looks up the group's check-in admin process application, builds its signed page URL for the user
 * and appends the slot's registration and application ids as query parameters. The URL and the
 * application go to the listener in a LoadResult.
 */
package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils
import tasks.LoadResult
import tasks.ResultType

/**
 * Gets the hashed url of the group's check-in admin page for one slot (WebGetHash), where the
 * admin records the slot's attendance.
 */
class AdminCheckInArgs(
    receiver: String,
    private val item: CheckInItem,
    private val groupId: Long?,
    private val userId: Long,
    private val token: String,
) : BaseTask(receiver) {

    private var app: RApplication? = null
    private var url: String? = null

    override fun getTaskType(): ResultType = ResultType.WebGetHash

    override fun runInBackground() {
        val db = AppDatabase.shared()
        // Without a group id or such an application the task returns early, leaving url, app and
        // succeed as they were.
        val application = groupId?.let { db.applicationModel().getCheckInAdminProcessApplication(it) } ?: return
        app = application
        // The application's own uid is used when it has one; otherwise the user's external id in
        // that application's group is used.
        val uid = application.uid ?: db.groupMemberModel().getExtUserId(userId, application.groupId)
        try {
            val pageUrl = HashUrlUtils.buildApplicationUrl(application, uid, application.extGroupID, userId, token)
            // A page URL that already has a query string gets '&', and any other URL gets '?'.
            url = pageUrl + (if (pageUrl.contains("?")) "&" else "?") +
                "registration_id=" + item.registrationId + "&application_id=" + item.applicationId
            succeed = true
        } catch (e: HashRequestException) {
            succeed = false
        }
    }

    override fun postResult() {
        listener?.onTaskCompleted(
            LoadResult(receiver, getTaskName(), succeed, url, app, null, DCApplication.instance.isDebugMode())
        )
    }
}
