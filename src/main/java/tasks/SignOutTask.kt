package tasks

import app.homepage.BaseTask
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import com.google.android.gms.tasks.Tasks
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.service.PushNotificationHandler
import preferences.PreferencesManager

/**
 * Signs the contact out: the device's push token is unregistered on the server (when online), the
 * server-defined notification channels are removed, and the stored session, account data and
 * profile are cleared. Reports a [ResultType.LogoutUser] result.
 */
class SignOutTask(receiver: String, private val contactId: Long?, private val token: String?) :
    BaseTask(receiver) {

    override fun getTaskType(): ResultType? = ResultType.LogoutUser

    override fun runInBackground() {
        if (contactId != null && token != null && AppUtils.isNetworkAvailable()) {
            try {
                val pushToken = Tasks.await(DCApplication.instance.fcmToken)
                DirectoryApi.unregisterNotificationToken(contactId, token, pushToken)
            } catch (e: Exception) {
                // The local sign-out goes on; the server drops a stale token on its next push.
                ErrorLogger.logError(e, "SignOutTask: push token unregistration")
            }
        }
        PushNotificationHandler.deleteActiveChannels()
        accountManager.logout()
        accountManager.clearSession()
        PreferencesManager.clearUserAccountData()
        DCApplication.instance.contact = null
        succeed = true
    }

    override fun postResult() {
        listener?.onTaskCompleted(TaskResult(receiver, getTaskName(), getTaskType(), succeed))
    }
}
