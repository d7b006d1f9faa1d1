package app.task

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alerts.fragmentClassName
import app.homepage.BaseTask
import app.launcher.ErrorLogger
import result.ResultStore
import tasks.ResultType
import tasks.TaskResult
import result.TaskStateTracker
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.broadcastreceiver.ConnectionChangeBroadCastReceiver
import com.seltetor.cheetahdirectoryandroidlib.broadcastreceiver.ServiceResultBroadcastReceiver
import com.seltetor.cheetahdirectoryandroidlib.service.BaseDCIntentService
import com.seltetor.cheetahdirectoryandroidlib.service.SendUserDataIntentService
import com.orhanobut.logger.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import listeners.FragmentNavigationHost
import listeners.TaskCompletionListener

/*
 Launches tasks, tracks which of them are running and keeps their results until the controller can deliver them
*/
class TaskManagerFragment : RetainedFragment(), ConnectionChangeBroadCastReceiver.ConnectionListener,
    FragmentNavigationHost, TaskCompletionListener, ServiceResultBroadcastReceiver.ResultListener {


    /**
     * Connectivity changes come as a system-wide broadcast. Service results arrive via a local
     * broadcast on the application's action.
     */
    private val connectivityReceiver = ConnectionChangeBroadCastReceiver(this)
    private val connectivityFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    private val serviceResultReceiver = ServiceResultBroadcastReceiver(this)
    private val serviceResultFilter = IntentFilter(DCApplication.instance.broadcastAction)

    /**
     * Keyed by receiver and task name. True marks a running task, and the entry is removed when
     * its result arrives.
     */
    private val taskStates = TaskStateTracker<Boolean>()
    /**
     * Results wait here, keyed by receiver and task name, until deliverPending is called
     * for that receiver.
     */
    private val pendingResults = ResultStore<TaskResult>()

    private val lock = Any()
    private val disposables = CompositeDisposable()



    // ================================ Overrides ===============================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DCApplication.instance.registerReceiver(connectivityReceiver, connectivityFilter)

        //register receiver to receive results from service calls
        LocalBroadcastManager.getInstance(DCApplication.instance)
            .registerReceiver(serviceResultReceiver, serviceResultFilter)

    }


    override fun onDestroy() {
        super.onDestroy()
        DCApplication.instance.unregisterReceiver(connectivityReceiver)
        LocalBroadcastManager.getInstance(DCApplication.instance).unregisterReceiver(serviceResultReceiver)

        // Subscriptions are disposed only when no task is tracked as running. Otherwise they keep
        // running after this fragment is destroyed.
        if (taskStates.size() == 0) {
            //Dispose the subscriptions if all tasks are done
            disposables.clear()
        }
    }


    // ================================ Data manipulation  ===============================
    /*
        Launches the task unless the same task is already running
        Adds the subscription to the disposable list, this is later used to dispose subscriptions when all tasks are done
        Holds the name of thread which is executing the task here for debug purpose
    */

    override fun executeAsync(callable : BaseTask) {

        // Synchronized to ensure no collisions occur when same Task is requested at almost same time
        synchronized(lock) {

            //check if same task is already running, if running then do not launch it again
            if (taskStates.get(callable.receiver, callable.taskName) == true) {
                Log.v("StateAndTaskMgr", "Did not launch task " +callable.taskName +" as it is already running")
            } else {

                // Marked as running inside the lock, before subscribing, so a second request for
                // the same receiver and task is skipped.
                taskStates.put(callable.receiver, callable.taskName, true)

                Log.v("StateAndTaskMgr", "Launching task ${callable.taskName} thread: ${Thread.currentThread().name}")

                // Makes this fragment the task's completion listener. The running flag is cleared
                // only in onTaskCompleted.
                callable.setListener(this /*TaskCompletionListener*/)

                // Same flow as execute except for the scheduler argument, newThread() here and
                // io() there.
                disposables.add(Single.fromCallable {
                        runCallableAsync(callable)
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                            //complete this call
                            completeCallableAsync(callable, this, it)
                        },
                        {
                            //handle callable error
                            handleCallableErrorAsync(this, callable, it)
                        })
                )
            }
        }
    }

    private fun runCallableAsync(callable: BaseTask): Boolean {
        Log.d("Thread_Debug", "doInBackground Callable ${callable.taskName} thread : ${Thread.currentThread().name}")
        //run the task and return its result
        return callable.execute3()!!
    }

    private fun completeCallableAsync(callable: BaseTask, taskManager: TaskManagerFragment, it: Boolean) {
        Log.d("Thread_Debug", "completeTask Callable: ${callable.taskName} thread: ${Thread.currentThread().name}")
        Log.d(taskManager.fragmentClassName(), "Callable ${callable} result: $it")
        callable.postResult()
    }


    private fun handleCallableErrorAsync(taskManager: TaskManagerFragment, callable: BaseTask, it: Throwable) {
        Log.d(taskManager.fragmentClassName(), "Callable error: $it")
        Logger.d("" + it)
        ErrorLogger.e(it)
        // The error path also calls postResult, so the task gets the same completion call whether
        // it succeeded or failed.
        callable.postResult()
    }




    override fun startScreen(t: Class<*>?, context: Context, data: String?) {

        BaseDCIntentService.startIntentService(context, data, t);
    }


    override fun execute(callable : BaseTask) {
   // Synchronized to ensure no collisions occur when same Task is requested at almost same time

        synchronized(lock) {

            //check if same task is already running, if running then do not launch it again
            if (taskStates.get(callable.receiver, callable.taskName) == true) {
                Log.v("StateAndTaskMgr", "Did not launch task " +callable.taskName +" as it is already running")
            } else {

                taskStates.put(callable.receiver, callable.taskName, true)

                Log.v("StateAndTaskMgr", "Launching task ${callable.taskName} thread: ${Thread.currentThread().name}")

                callable.setListener(this /*TaskCompletionListener*/)

                disposables.add(Single.fromCallable {
                    runCallable(callable)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        //complete this call
                        completeCallable(callable, this, it)
                    },
                        {
                            //handle callable error
                            handleCallableError(this, callable, it)
                        })
                )
            }

        }
    }


    private fun runCallable(callable: BaseTask): Boolean {
        Log.d("Thread_Debug", "doInBackground Callable: ${callable.taskName} thread: ${Thread.currentThread().name}")
        //run the task and return its result
        return callable.execute3()!!
    }

    private fun completeCallable(callable: BaseTask, taskManager: TaskManagerFragment, it: Boolean) {
        Log.d("Thread_Debug", "completeTask Callable: ${callable.taskName} thread: ${Thread.currentThread().name}")
        Log.d(taskManager.fragmentClassName(), "Callable result: $it")
        callable.postResult()
    }

    private fun handleCallableError(taskManager: TaskManagerFragment, callable: BaseTask, it: Throwable) {
        Log.d(taskManager.fragmentClassName(), "Callable error: $it")
        Logger.d("" + it)
        ErrorLogger.e(it)
        callable.postResult()
    }


    override fun deliverPending(receiver: String)  {
        //deliver any results stored for this receiver
        synchronized(lock) {
            //offer all results stored for the receiver; the delivered ones leave the pending table
            val results = pendingResults.getResults(receiver)
            // A null or empty map means nothing is waiting for this receiver.
            if (results != null && !results.isEmpty()) {
                val iterator = results.values.iterator()
                while (iterator.hasNext()) {
                    //let the controller deliver the result to its receiver; what it cannot take stays stored
                    if (controller?.canHandle(iterator.next()) == true) {
                        iterator.remove()
                        Log.v(
                            "StateAndTaskMgr",
                            "Receiver is docked to Controller and ready to receive task result"
                        )
                    }
                }
            }
        }
    }

    /**
     * Receives the result of a finished task
     */
    override fun onTaskCompleted(result: TaskResult) {

        synchronized(lock) {

            //update the state of the task whose result is received
            taskStates.remove(result.receiver, result.taskName)

            // Checked in the same lock that launches tasks, so disposal never races with a new
            // launch.
            if (taskStates.size() == 0) {
                //Dispose the subscriptions if all tasks are done
                disposables.clear()
            }

            /*
                If Controller is not ready to attach the data then store it for later retrieval
             */
            if (controller != null && controller!!.isActive()) {
                Log.v(
                    "StateAndTaskMgr",
                    "Task " + result.taskName + " finished supplying result to " + result.receiver
                )
                //check if controller can handle the result and give it to the intended receiver instance of fragment
                if (controller == null || !controller!!.canHandle(result)) {
                    Log.v(
                        "StateAndTaskMgr",
                        "Task finished but ContentFragment is not its receiver. Adding result to base"
                    )
                    //no fragment holds reference of this receiver, cache the Result for now till such time the receiver asks for it
                    pendingResults.put(result.receiver, result.taskName, result)
                }
            } else {
                //Controller is not ready to attach the data and is not active, so store result for later retrieval
                Log.v(
                    "StateAndTaskMgr",
                    "Task finished but controller is not ready to receive results. Adding to base"
                )
                pendingResults.put(result.receiver, result.taskName, result)
            }

        }
    }

    /**
     * Called when a service broadcasts its result.
     */
    override fun onResult(intent: Bundle?) {
        if(intent!=null) {
            // Missing keys give null or false, so a partial bundle still builds a result.
            val serviceName: String? = intent.getString("service_name", null)
            val errorMsg: String? = intent.getString("error_msg", null)
            val receiver: String? = intent.getString("receiver", null)
            // A missing "task_type" gives a null event type instead of failing the cast.
            val eventType: ResultType? = intent.getSerializable("task_type") as ResultType?
            val isSuccess: Boolean = intent.getBoolean("is_success", false)



            // Without a receiver a result cannot be routed. It is only logged and never reaches
            // onTaskCompleted, so no running flag is cleared.
            if (receiver != null) {
                onTaskCompleted(TaskResult(receiver, serviceName, eventType, isSuccess))
            } else {
                Log.d("StateAndTaskMgr","Received result without receiver from" + serviceName + " errorMessage:"+errorMsg)
            }

        }
    }


    override fun onConnectionChanged(connected: Boolean) {

        if(connected) {
            val context = DCApplication.instance
            // On reconnecting, the user-data service starts with no data attached.
            startScreen( SendUserDataIntentService::class.java, context, null)
        }

    }




}
