/*
 * Decides the start-up session state by checking, in order, the network, maintenance, the stored
 * credentials and then a profile request made with them. The first check that fails sets status
 * and ends the task. A valid profile becomes the app's contact, and its token becomes the host
 * activity's token.
 */
package app.homepage

import app.launcher.AppUtils
import com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import preferences.PreferencesManager
import results.LoggingResult
import tasks.ResultType

/**
 * The session check at start-up: the stored contact and token are verified by loading the
 * contact's profile from the server. The result is a [LoggingResult] for the entry screen.
 */
class FragmentState2(receiver: String) : BaseTask(receiver) {

    /**
     * Every path below overwrites this, so it stays only if an exception other than
     * CheetahException ends runInBackground.
     */
    private var status = "exception"
    private var contactId = -1L
    private var displayName: String? = null
    private var code = 0

    override fun getTaskType(): ResultType? = ResultType.Logging

    override fun runInBackground() {
        contactId = accountManager.contactId ?: -1L
        if (!AppUtils.isNetworkAvailable()) {
            status = "not_online"
            return
        }
        if (AppUtils.getMaintenanceInfo().maintenance) {
            status = "maintenance"
            return
        }
        val token = PreferencesManager.getDecryptedApiToken()
        // No stored contact (id -1) or no token reports token_error without asking the server.
        if (contactId < 0 || token == null) {
            status = "token_error"
            return
        }
        try {
            val response = DirectoryApi.getContactProfile(contactId, token)
            val profile = response.data?.first
            if (response.isValid && profile != null) {
                DCApplication.instance.contact = profile
                BaseCheetahHostActivity.token = token
                val contact = profile.contact
                // First and last name, whichever are present, are joined by a space; with neither,
                // the app title is shown.
                displayName = listOfNotNull(contact?.firstName, contact?.lastName)
                    .joinToString(" ").ifEmpty { DCApplication.instance.appTitle }
                status = "ok"
                succeed = true
            } else {
                code = response.code
                status = "need_to_relogin"
            }
        } catch (e: CheetahException) {
            code = e.code
            // -116: the request could not go out (no network).
            status = if (code == -116) "not_online" else "server_error"
        }
    }

    override fun postResult() {
        listener?.onTaskCompleted(
            LoggingResult(receiver, getTaskName(), succeed, status, contactId, displayName, code)
        )
    }
}
