/*
 * Refreshes the stored user's data in the background. runInBackground reads the saved contact id
 * and API token, returns quietly when offline or in maintenance, and otherwise runs syncAll for
 * that contact; postResult then reports a HomePageRefresh TaskResult carrying the success flag.
 */
package app.homepage

import android.util.Log
import app.launcher.AppUtils
import tasks.ResultType
import tasks.TaskResult
import io.realm.Realm
import preferences.PreferencesManager

class HomePageRefreshTask(receiver: String) : RemoteDataSyncTask(receiver) {

    private lateinit var realm: Realm
    private var contactId: Long = 0
    private val taskType2 = ResultType.HomePageRefresh

    override fun postResult() {
        listener?.onTaskCompleted(
            TaskResult(
                receiver, getTaskName(), getTaskType(), succeeded
            )
        )
    }

    override fun getTaskType(): ResultType? {
        return taskType2
    }
    override fun runInBackground()  {

        realm = Realm.getDefaultInstance()
        try {
        // A missing contact id throws here; BaseTask.execute3 catches it, so the task returns
        // false.
        val myContactId = PreferencesManager().contactId ?: throw Exception("myContactId is null")
        contactId = myContactId
        extUserId = PreferencesManager.getDecryptedApiToken()

        if (!AppUtils.isNetworkAvailable())
            // These early returns leave succeeded false without any error being reported or
            // logged.
            return
        val maintenance = AppUtils.getMaintenanceInfo()
        if (maintenance.maintenance)
            return

        try {
            syncAll(
                contactId
            )
            succeeded = true
        } catch (e: Exception) {
            Log.e(
                getTaskName(), e.message ?: "Exception during downloading Group And User Data", e
            )
            // Rethrown so execute3 reports it to analytics; the outer finally still closes the
            // Realm.
            throw e
        }
        } finally {
            realm.close()
        }

    }

}
