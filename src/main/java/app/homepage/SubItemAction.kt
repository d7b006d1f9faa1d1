package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils
import tasks.LoadResult
import tasks.ResultType

/**
 * Gets the hashed viewer url of a feed or calendar item (WebGetHash), so the item can open in the
 * app's web screen.
 */
class SubItemAction(
    receiver: String,
    private val item: AppSubItem,
    private val userId: Long,
    private val token: String,
) : BaseTask(receiver) {

    private var app: RApplication? = null
    private var url: String? = null

    override fun getTaskType(): ResultType = ResultType.WebGetHash

    /** Looks up the item's application before the task runs (Room allows main-thread reads here). */
    fun prepare() {
        app = findApplication()
    }

    private fun findApplication(): RApplication? =
        item.applicationId?.let { AppDatabase.shared().applicationModel().getApplicationByApplicationId(it) }

    override fun runInBackground() {
        val application = app ?: findApplication() ?: return
        app = application
        val uid = application.uid
            ?: AppDatabase.shared().groupMemberModel().getExtUserId(userId, application.groupId)
        try {
            url = HashUrlUtils.buildViewerUrl(item, application, uid, application.extGroupID, userId, token)
            succeed = true
        } catch (e: HashRequestException) {
            succeed = false
        }
    }

    override fun postResult() {
        listener?.onTaskCompleted(
            LoadResult(receiver, getTaskName(), succeed, url, app, item, DCApplication.instance.isDebugMode())
        )
    }
}
