package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.service.PushNotificationHandler
import tasks.ResultType
import tasks.TaskResult

/**
 * Run after each sync: brings the device's notification channels in line with the channels the
 * sync stored, and reports them back to the server.
 */
class ContactMapRoute(receiver: String) : BaseTask(receiver) {

    override fun getTaskType(): ResultType? = ResultType.NotificationChannels

    override fun runInBackground() {
        PushNotificationHandler.refreshNotificationChannels()
        succeed = true
    }

    override fun postResult() {
        listener?.onTaskCompleted(TaskResult(receiver, getTaskName(), getTaskType(), succeed))
    }
}
