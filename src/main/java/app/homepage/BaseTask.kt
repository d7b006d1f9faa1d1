/*
 * Defines the common run sequence for background tasks. execute3 clears the success flag, runs the
 * subclass's runInBackground between TaskContext begin and end, reports and logs any exception
 * instead of throwing it, and returns whatever flag the subclass left. execute3 never calls
 * postResult, so the caller has to invoke it afterwards to notify the listener given through
 * setListener.
 */
package app.homepage

import android.util.Log
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper
import tasks.ResultType
import listeners.TaskCompletionListener
import app.launcher.TaskContext
import preferences.PreferencesManager

abstract class BaseTask(@JvmField val receiver: String) {

    var resultCode = 0

    private var taskType: ResultType? = null
    @JvmField
    protected var listener: TaskCompletionListener? = null

    protected val accountManager = PreferencesManager()

    private val simpleName: String
        get() = javaClass.simpleName

    /**
     * Returns null unless a subclass overrides it, since taskType is never assigned in this class.
     */
    open fun getTaskType(): ResultType? = taskType

    /**
     * Defaults to the runtime class's simple name, for example HomePageRefreshTask for that
     * subclass.
     */
    open fun getTaskName(): String = simpleName

    /**
     * Kotlin callers read the task name as a property; it is whatever getTaskName() returns.
     */
    @get:JvmName("taskNameProperty")
    val taskName: String
        get() = getTaskName()


    @JvmField
    protected var succeeded = false

    /**
     * The same flag as succeeded, under the name the Kotlin tasks use.
     */
    protected var succeed: Boolean
        get() = succeeded
        set(value) {
            succeeded = value
        }

    fun execute3(): Boolean {
        // Reset first so a task that runs twice cannot return the previous run's success.
        succeeded = false
        try {
            TaskContext.getInstance().begin()
            runInBackground()
        } catch (e2: Exception) {
            // Forced to false so a subclass that set the flag before throwing still reports
            // failure.
            succeeded = false
            AnalyticsHelper.reportError(javaClass.simpleName, e2.message ?: "asynctask", e2)
            Log.e(javaClass.simpleName, "Failed to execute async task", e2)
        } finally {
            // Runs even when runInBackground throws, so each begin is paired with an end.
            TaskContext.getInstance().end()
        }
        synchronized(this) {
            onFinished(true)
        }
        // The result is whatever the subclass left in succeeded.
        return succeeded

    }

    protected abstract fun runInBackground()

    abstract fun postResult()

    fun getString2(id: Int): String {
        return DCApplication.instance.getString(id)
    }


    fun setListener(listener: TaskCompletionListener?) {
        this.listener = listener
    }

    fun onFinished(succeed: Boolean) {
    }


}
