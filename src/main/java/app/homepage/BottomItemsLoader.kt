package app.homepage

import app.navmenu.NavMenuGroup
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import tasks.ResultType
import tasks.TaskResult

/**
 * Fetches the view hashes of the web applications in the menu's group entries. The hash parser
 * updates the same RApplication objects the menu holds (hash, timestamp, expiry and the hashed
 * URL), so opening an entry afterwards uses a signed URL.
 */
class BottomItemsLoader(
    private val items: MutableList<NavMenuGroup>,
    receiver: String,
    private val contactId: Long?,
    private val token: String?
) : BaseTask(receiver) {

    override fun runInBackground() {
        val apps = items.filterIsInstance<RApplication>()
        if (apps.isEmpty()) {
            succeeded = true
            return
        }
        succeeded = DirectoryApi.getApplicationHashesList(contactId, token, apps).isSuccess
    }

    override fun postResult() {
        listener?.onTaskCompleted(TaskResult(receiver, getTaskName(), ResultType.WebGetHash, succeeded))
    }
}
