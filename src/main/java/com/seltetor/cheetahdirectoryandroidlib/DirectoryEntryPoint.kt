/*
 * Runs the startup screen: it first asks Google Play for an in-app update, and only then either
 * sends a user with a saved contact on to NavigationActivity or shows the registration or
 * activation fragment. restoreState sets up the state and starts the update check. Each failure or
 * no-update outcome of the check sets updateFailed and emits true on resultSubject. onStart then
 * either subscribes to that signal or, if the check is already over, calls loadStateAndProceed
 * directly. That step shows the stage fragment or starts the registration task, and a Logging
 * result reaching handleTaskResult goes to handleRegistrationStatus, which moves on to navigation
 * or shows an error and restarts registration.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import app.homepage.FragmentState2
import app.launcher.AppUtils
import app.launcher.ErrorLogger

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.service.SendUserDataIntentService
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.orhanobut.logger.Logger

import dialogs.ContactPickerDialog
import dialogs.SimpleDialog

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import listeners.DialogResultCallbacks
import listeners.FragmentCallbacks
import listeners.TaskCallbacks

import model.Recognizer

import preferences.PreferencesManager
import preferences.SessionManager

import results.LoggingResult
import tasks.ResultType
import tasks.TaskResult

import state.DialogType
import state.FragmentState
import state.RegistrationStage

class DirectoryEntryPoint : BaseRegistrationActivity<Recognizer, FragmentState>(), DialogResultCallbacks, 
    ContactPickerDialog.PickerListener, SimpleDialog.ButtonListener {
    
    companion object {
        /**
         * Set before the update request is sent and never cleared here, so a recreated screen
         * skips checkInAppUpdate in restoreState; resumeUpdateFlow sets it too.
         */
        private var updateStarted = false
        /**
         * True once the check ended without an update, failed, or the update flow returned a
         * non-OK result; onStart then calls loadStateAndProceed at once instead of waiting for
         * resultSubject.
         */
        private var updateFailed = false

        /**
         * Emits true when the update check ends without an update. The onStart subscription turns
         * that signal into loadStateAndProceed, which releases the normal startup. It is shared like
         * the flags, so a screen recreated during the check still receives the signal.
         */
        val resultSubject: PublishSubject<Boolean> = PublishSubject.create()
    }
    
    /**
     * Lives from onStart to onStop. A signal emitted while stopped is lost, since a PublishSubject
     * does not replay, but by then updateFailed is set and the next onStart proceeds directly.
     */
    private var subscription: Disposable? = null
    private var progressDialog: Dialog? = null
    /**
     * Saved by captureState so that restoreState can show the progress dialog again after
     * recreation.
     */
    private var progressVisible = false
    private var hasSession = false
    /**
     * True while the registration fetch runs; it keeps loadStateAndProceed from starting the fetch
     * twice and is cleared only on an ok status.
     */
    private var isRegistering = false
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * True once loadStateAndProceed has run its body; onActivityResult clears it so that a
     * declined update lets that step run again.
     */
    private var pendingUpdate = false
    
    override fun createState(): Recognizer {
        return Recognizer()
    }
    
    override fun getName(): String {
        return "DirectoryEntryPoint"
    }
    
    override fun openScreen(screenClass: Class<*>?, argument: String?) {
        stateKeeper.startScreen(screenClass, this, argument)
    }
    
    override fun clearBackStack() {
    }
    
    override fun refreshContent() {
    }
    
    override fun showMessage(name: String, value: Int) {
    }
    
    override fun setTabPosition(position: Int) {
    }
    
    override fun getTitleText(): String? {
        return null
    }
    
    override fun setRefreshing(refreshing: Boolean) {
    }
    
    override fun showLoading() {
    }
    
    override fun hideProgress() {
    }
    
    override fun getAdapterHelper(): TaskCallbacks? {
        return null
    }
    
    override fun setEnabledState(enabled: Boolean) {
    }
    
    override fun indexOfItem(name: String): Int {
        return -1
    }
    
    override fun isEmpty(): Boolean {
        return false
    }
    
    override fun restoreState(state: Recognizer?) {
        super.restoreState(state)
        appUpdateManager = AppUpdateManagerFactory.create(this)
        DCApplication.instance.installSecurityProvider()

        // A running NavigationActivity with a saved contact and title means the user is signed in,
        // so this screen hands off at once and skips the update check.
        if (NavigationActivity.getActiveCount() > 0 && detailId != null &&
            BaseCheetahHostActivity.savedDetailTitle != null
        ) {
            this.detailTitle = BaseCheetahHostActivity.savedDetailTitle
            proceedToNavigation()
        } else {
            AnalyticsHelper.setUserId(null)

            // Load any previously saved state
            if (state != null) {
                pendingUpdate = state.pendingUpdate
                stage = state.stage
                progressVisible = state.progressVisible
                isRegistering = state.isRegistering
            }
            // A saved contact id plus the shown flag mark a session. Without one, the stage
            // fragment is owed to loadStateAndProceed, unless that step already ran before
            // recreation (pendingUpdate true).
            detailId = CompatUtils.getSavedContactId()
            detailShown = CompatUtils.isDetailShown()
            if (detailId != null && detailShown) {
                hasSession = true
            } else {
                registrationPending = !pendingUpdate
                // With no saved state, the fragment is always owed: Activation when CompatUtils
                // says activation is needed, Registration otherwise.
                if (state == null) {
                    registrationPending = true
                    stage = if (CompatUtils.needsActivation()) {
                        RegistrationStage.Activation
                    } else RegistrationStage.Registration
                }
            }
            if (progressVisible) {
                showProgressDialog(this)
            }
            applicationContext.packageName
            DCApplication.instance.onActivityExited(getActivity())
            if (!updateStarted) {
                checkInAppUpdate()
            }
        }
    }
    
    private fun checkInAppUpdate() {
        // Set first, so any instance created before the answer arrives skips the check in
        // restoreState.
        updateStarted = true
        
        val appUpdateInfoTask = appUpdateManager?.getAppUpdateInfo()
        if (appUpdateInfoTask != null) {
            // A RuntimeException while attaching the listeners counts as a failed check, so
            // resultSubject still releases startup.
            try {
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    handleUpdateInfo(appUpdateInfo)
                }?.addOnFailureListener { e ->
                    onUpdateCheckFailed(e)
                }
            } catch (e: RuntimeException) {
                Log.e("IN_APP_UPDATE", "RuntimeException: $e")
                updateFailed = true
                resultSubject.onNext(true)
            }
        }
    }
    
    private fun handleUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        // Check if update is available
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            // Request the update using immediate update flow
            try {
                // Request code 103 is matched in onActivityResult. No signal is emitted when the
                // flow starts, so startup waits for that result.
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    103
                )
            } catch (e: Exception) {
                Log.e("IN_APP_UPDATE", "Exception: $e")
                updateFailed = true
                resultSubject.onNext(true)
            }
        } else {
            // Update not available or not allowed
            updateFailed = true
            // Having no update also sets updateFailed, which later lets onStart skip the
            // subscription and proceed directly.
            resultSubject.onNext(true)
        }
    }
    
    private fun onUpdateCheckFailed(exception: Exception) {
        Log.e("IN_APP_UPDATE", "Exception: $exception")
        updateFailed = true
        resultSubject.onNext(true)
    }
    
    private fun resumeUpdateCheck() {
        if (appUpdateManager == null) {
            return
        }
        if (appUpdateManager?.getAppUpdateInfo() == null) {
            return
        }
        // Runs on every onResume. Only an immediate update already in progress restarts the flow;
        // any other availability does nothing.
        appUpdateManager?.getAppUpdateInfo()?.addOnSuccessListener { appUpdateInfo ->
            resumeUpdateFlow(appUpdateInfo)
        }
    }
    
    private fun resumeUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                updateStarted = true
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    103
                )
            } catch (e: IntentSender.SendIntentException) {
                // A failed restart is only logged; no signal is emitted here.
                Log.e("IN_APP_UPDATE", "Exception: $e", e)
            }
        }
    }
    
    private fun showProgressDialog(activityFC: Activity?) {
        // The flag is set even when the activity cannot show a dialog, so the saved state still
        // asks restoreState to show it.
        progressVisible = true
        if (activityFC != null && !activityFC.isFinishing) {
            if (activityFC.isDestroyed) return
            // At most one dialog exists per instance; repeated calls while it exists do nothing.
            if (progressDialog == null) {
                try {
                    val builder = AlertDialog.Builder(activityFC)
                    builder.setView(R.layout.progress_dialog)
                    progressDialog = builder.create()
                    progressDialog?.show()
                } catch (throwable: Throwable) {
                    ErrorLogger.e(throwable)
                }
            }
        }
    }
    
    private fun dismissProgressDialog() {
        progressVisible = false
        if (progressDialog != null) progressDialog?.dismiss()
        // Clearing the reference lets the next showProgressDialog build a fresh dialog.
        progressDialog = null
    }
    
    override fun captureState(): Recognizer {
        // Starts from the base snapshot and adds the four fields that restoreState reads back.
        val st = super.captureState() as Recognizer
        st.stage = stage
        st.progressVisible = progressVisible
        st.isRegistering = isRegistering
        st.pendingUpdate = pendingUpdate
        return st
    }
    
    override fun setDetailTitle(title: String?) {
        detailTitle = title
        // A null title leaves detailShown unchanged rather than clearing it.
        if (title != null) {
            this.detailShown = true
        }
    }
    
    override fun getState(name: String): FragmentState? {
        return stateKeeper.getState(name)
    }
    
    override fun getStateOrCreate(name: String): FragmentState? {
        return stateKeeper.retrieveState(name)
    }
    
    override fun putState(nameTag: String, state: FragmentState) {
        stateKeeper.saveState(state, nameTag)
    }
    
    private fun startRegistrationFlow() {
        stage = RegistrationStage.Registration
        // No fragment is added while finishing or changing configuration. For example, after
        // proceedToNavigation has called finish, a later call here does nothing.
        if (!isFinishing && !isChangingConfigurations) {
            val fc = createStageFragment()
            showFragment(fc, stageName)
        }
    }
    
    private fun proceedToNavigation() {
        val bundle = extras
        // A null title means no known user, so registration starts again. Otherwise the extras are
        // forwarded, REORDER_TO_FRONT brings an existing NavigationActivity to the front instead
        // of stacking a new one, and this screen closes.
        if (detailTitle == null) {
            dismissProgressDialog()
            startRegistrationFlow()
        } else {
            val intent = Intent(applicationContext, NavigationActivity::class.java)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
            finish()
        }
    }
    
    override fun handleTaskResult(result: TaskResult) {
        // Only Logging results are handled; the cast depends on that result type, and the contact
        // id is converted with toLong.
        if (result.resultType == ResultType.Logging) {
            val fullLoginResult = result as LoggingResult
            handleRegistrationStatus(
                fullLoginResult.status, fullLoginResult.contactId.toLong(),
                fullLoginResult.detailTitle, fullLoginResult.code
            )
        }
    }
    
    override fun saveValue(title: String, msg: String) {
    }
    
    override fun showDetails(first: String?, second: String?, third: String?, fourth: String?, fifth: String?, type: DialogType?) {
    }
    
    override fun dismissDialog() {
    }
    
    override fun getActivity(): AppCompatActivity {
        return this
    }
    
    override fun onDialogPositiveResult(dialog: DialogFragment, isOk: Boolean) {
        actionTaker.onInfoDialogOkClick(isOk)
    }
    
    override fun onDialogNegativeResult(dialog: DialogFragment, isOk: Boolean) {
        actionTaker.onInfoDialogGetHelpClick()
    }
    
    private fun handleRegistrationStatus(status: String, contactId: Long, name: String?, errorCode: Int) {
        // Id and title are stored first because proceedToNavigation decides on detailTitle.
        detailId = contactId
        detailTitle = name
        if ("ok" == status) {
            // On ok the login type becomes anonymous and registering ends.
            // SendUserDataIntentService is started through openScreen, then navigation follows.
            PreferencesManager().setLoginType(PreferencesManager.LoginType.ANONYMOUS)
            isRegistering = false
            openScreen(SendUserDataIntentService::class.java, null)
            proceedToNavigation()
        } else {
            // Server answers are shown only when online and the status is not not_online. A status
            // not listed here shows no dialog but still restarts registration below.
            if (AppUtils.isOnline() && "not_online" != status) {
                // Error code -8 is tested before the status strings, so it wins whatever the
                // status is.
                if (errorCode == -8) {
                    val msg = getString(R.string.need_to_relogin2)
                    showErrorDialog(msg)
                } else if ("need_to_relogin" == status) {
                    val msg = getString(R.string.need_to_relogin)
                    showErrorDialog(msg)
                } else if ("server_error" == status) {
                    // For example, server_error with code 500 shows apache_down_msg followed by
                    // AppUtils.formatErrorCode(500); the exception status is handled the same way.
                    val extra = AppUtils.formatErrorCode(errorCode)
                    val msg = getString(R.string.apache_down_msg) + extra
                    showErrorDialog(msg)
                } else if ("exception" == status) {
                    val extra = AppUtils.formatErrorCode(errorCode)
                    val msg = getString(R.string.apache_down_msg) + extra
                    showErrorDialog(msg)
                } else if ("token_error" == status) {
                    val msg = getString(R.string.verify_token_err)
                    showErrorDialog(msg)
                } else if ("maintenance" == status) {
                    val msg = CompatUtils.getMaintenanceMessage()
                    showErrorDialog(msg)
                }
            } else {
                // Offline, a user who needs no connection goes on to navigation; otherwise a
                // connection message is shown.
                if (!CompatUtils.needsConnection()) {
                    proceedToNavigation()
                } else {
                    val msg = getString(R.string.error_check_connection)
                    showMessageDialog(msg)
                }
            }
            // Every non-ok path ends here. If proceedToNavigation has already finished the
            // activity, startRegistrationFlow adds no fragment.
            dismissProgressDialog()
            startRegistrationFlow()
        }
    }
    
    override fun setDetailId(id: Long?) {
        detailId = id
    }
    
    override fun onBackPressedHandled() {
    }
    
    override fun replaceFragment(fragment: Fragment?) {
    }
    
    override fun getCurrentListener(): FragmentCallbacks? {
        return null
    }
    
    override fun getSelectedName(): String? {
        return null
    }
    
    override fun onUserSelected(dialog: DialogFragment, userValue: Int) {
        actionTaker.onUserSelected(userValue)
    }
    
    override fun onPositiveButtonClicked(dialog: DialogInterface, buttonType: DialogType) {
        // Only positive clicks on the CODE_EXPIRED dialog do anything here.
        if (buttonType == DialogType.CODE_EXPIRED) {
            handleCodeExpired()
        }
    }
    
    override fun onNegativeButtonClicked(dialog: DialogInterface, buttonType: DialogType) {
    }
    
    override fun onNeutralButtonClicked(dialog: DialogInterface, buttonType: DialogType) {
    }
    
    override fun onDialogOkClick(dialog: DialogFragment, userInput: String): Boolean {
        return true
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val taker = actionTaker
        // The current action taker gets the key first; the default handling runs only when it
        // returns false or no taker exists.
        if (taker != null && taker.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }
    
    override fun finishDetail() {
        // Activation done: the first entrance, on which NavigationActivity offers the rate dialog.
        intent.putExtra("first-entrance", true)
        proceedToNavigation()
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Immediate update mode
        if (requestCode == 103 && resultCode != Activity.RESULT_OK) {
            pendingUpdate = false
            updateFailed = true
            resultSubject.onNext(true)
        }
    }
    
    override fun onPause() {
        super.onPause()
        // Removing the dialog also resets progressVisible.
        dismissProgressDialog()
    }
    
    override fun onResume() {
        super.onResume()
        resumeUpdateCheck()
    }
    
    private fun beginRegistrationFetch() {
        // Marked first so that a second signal cannot start another fetch.
        isRegistering = true
        try {
            // A CheetahException from session setup is only printed; the fetch still goes ahead.
            SessionManager.initialize(this)
        } catch (e: CheetahException) {
            e.printStackTrace()
        }
        val registrationFragment = FragmentState2(name)
        showProgressDialog(this)
        // The FragmentState2 task runs under the progress dialog.
        executeTask(registrationFragment)
    }
    
    override fun onStart() {
        super.onStart()
        // Before the check ends, the screen waits for resultSubject; after it ends, it proceeds at
        // once. Each new subscription after a restart sees only new emissions.
        if (!updateFailed) {
            // handleResumeSignal does the work inside map; errors go to logError.
            subscription = resultSubject.map { handleResumeSignal(it) }
                .subscribe({ handleSignal(it) }) { logError(it) }
        } else {
            loadStateAndProceed()
        }
    }
    
    override fun onStop() {
        if (subscription != null) subscription?.dispose()
        subscription = null
        // During recreation, the ep_bg image drawable is detached from its view before the
        // activity stops.
        if (isChangingConfigurations) {
            val view = findViewById<ImageView>(R.id.ep_bg)
            if (view != null) view.setImageDrawable(null)
        }
        super.onStop()
        dismissProgressDialog()
    }
    
    private fun handleResumeSignal(signal: Boolean): Boolean {
        // The value passes through unchanged; only true triggers loadStateAndProceed, and every
        // emission in this class is true.
        if (signal) {
            loadStateAndProceed()
        }
        return signal
    }
    
    private fun loadStateAndProceed() {
        // The body runs at most once until onActivityResult clears pendingUpdate, and never while
        // a registration fetch is running.
        if (!isRegistering && !pendingUpdate) {
            pendingUpdate = true
            detailId = CompatUtils.getSavedContactId()
            detailShown = CompatUtils.isDetailShown()
            // Fresh install with no saved contact: hasSession is false, the Registration or
            // Activation fragment chosen in restoreState is shown once, and registrationPending
            // goes false. With a saved contact and the shown flag, the fetch starts instead.
            hasSession =
                if (detailId != null && detailShown) {
                    true
                } else {
                    if (registrationPending) {
                        showFragment(createStageFragment(), stageName)
                        registrationPending = false
                    }
                    false
                }
            if (hasSession) {
                beginRegistrationFetch()
            }
        }
    }
    
    private fun handleSignal(value: Boolean?) {
    }
    
    override fun showSubItem(item: AppSubItem) {
    }
    
    private fun logError(e: Throwable) {
        // The same error is written to logcat, the Logger library and ErrorLogger.
        Log.e("", e.message.toString())
        Logger.e(e, "")
        ErrorLogger.e(e)
    }
}
