/*
 * Provides the abstract base Application for a directory app. Each concrete subclass supplies
 * identity, endpoint, storage and theming values, and this class sets up shared services at start.
 * Construction stores the object in the companion's instance, so static helpers can reach it.
 * onCreate then prepares preferences, the default Realm, subclass dependencies, analytics, startup
 * code, the Fresco pipeline, the beacon manager, the security provider, the RxJava error handler
 * and a Bluetooth state receiver. Lifecycle callbacks keep a weak reference to the latest created
 * NavigationActivity, which the popup alert methods use as their host.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.multidex.MultiDexApplication

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import com.seltetor.cheetahdirectoryandroidlib.service.BaseDCIntentService
import com.seltetor.cheetahdirectoryandroidlib.service.SendUserDataIntentService
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper
import com.estimote.coresdk.service.BeaconManager
import com.filestack.StorageOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.Logger

import app.launcher.BluetoothStateHelper
import app.launcher.ErrorLogger

import io.realm.Realm
import io.realm.RealmConfiguration

import app.alerts.AlertDialogFragment
import app.alerts.fragmentClassName

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig

import preferences.PreferencesManager

import io.reactivex.plugins.RxJavaPlugins

import startup.StartupInitializer

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.regex.Pattern

/**
 * Base application class.
 *
 *
 * It should be overridden by clients to provide specific details
 * for a concrete Cheetah Directory instance
 */

abstract class DCApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    open val phonePattern: Pattern
        get() = PHONE_PATTERN

    open val isEnabled: Boolean = true

    /**
     * In-memory copy of the profile. Null means either not loaded yet or no stored profile, so the
     * contact getter reads preferences again in both cases.
     */
    private var cachedContact: ContactAndProps? = null

    open val emailPattern: Pattern
        get() = EMAIL_PATTERN

    /**
     * Assigned at the start of onCreate, so reading contact before then fails on the unset
     * lateinit property.
     */
    private lateinit var pman: PreferencesManager

    abstract val layoutResource: Int

    /**
     * Null until onCreate creates it, so getBeaconManager returns null before that point.
     */
    private var beaconManager: BeaconManager? = null

    val themeColor: Int
        get() = ContextCompat.getColor(this, R.color.main_app_theme_color)

    /**
     * Runs during construction, before onCreate, so the companion accessors work from the earliest
     * callbacks. Touching the companion here also runs its init block, which binds mainHandler to
     * this thread's Looper.
     */
    init {
        instance = this
        Log.d("DCApplication", "DC App initialized")

    }

    /**
     * Listener passed to installIfNeededAsync. Both outcomes are ignored, so nothing reacts to a
     * failed install.
     */
    object ProviderInstallCallback : ProviderInstaller.ProviderInstallListener {
        override fun onProviderInstallFailed(errorCode: Int, intent: Intent?) {}
        override fun onProviderInstalled() {}
    }


    /**
     * The getter returns the cached profile, or loads it from PreferencesManager and caches it.
     * The setter updates the cache and persists the value. Both are synchronized, so cache and
     * storage change together.
     */
    @get:Synchronized
    @set:Synchronized
    var contact: ContactAndProps?
        get() = cachedContact ?: pman.getProfile().also { cachedContact = it }
        set(value) {
            cachedContact = value
            pman.saveProfile(value)
        }

    fun getMainHandler() = mainHandler


    /**
     * The current state is compared with the last one kept in playServicesAvailable, and an
     * unchanged state is returned at once without a dialog. For example, a second call while
     * services are missing returns false silently. Only the first call or a change of state shows
     * the resolvable-error dialog, with request code 9000.
     */
    fun checkPlayServices(activity: Activity): Boolean {
        val googleAPI: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        // Availability is checked against the application instance; the activity only hosts the
        // error dialog.
        val result: Int = googleAPI.isGooglePlayServicesAvailable(instance)

        val currentPlayInstallState: Boolean = result == ConnectionResult.SUCCESS
        if (playServicesAvailable != null && currentPlayInstallState == playServicesAvailable) {
            return playServicesAvailable as Boolean
        } else {
            playServicesAvailable = currentPlayInstallState
        }

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                val dialog: Dialog? = googleAPI.getErrorDialog(activity, result, 9000)
                dialog?.show()
            } else {
                Log.i("Application", "This device is not supported.")
            }
            return false
        }
        return true
    }

    abstract fun getDatabaseName(): String

    fun sendUserData() {
        BaseDCIntentService.startIntentService(this, null, SendUserDataIntentService::class.java)
    }

    /**
     * Sync broadcast actions are prefixed with appId so each app built on this class gets distinct
     * names. For appId "com.example.dir" this returns "com.example.dir.sync_error".
     */
    fun getSyncErrorAction(): String = appId + ".sync_error"

    fun getSyncFinishedAction(): String = appId + ".sync_finished"

    fun getSyncStartedAction(): String = appId + ".sync_started"

    fun getSyncStepFinishedAction(): String = appId + ".sync_step_finished"

    fun getBeaconManager(): BeaconManager? {
        return beaconManager
    }

    abstract fun getAppName(): String

    abstract val appId: String

    val appGuid: String
        get() = "B9407F30-F5F8-466E-AFF9-25556B57FE6D"

    abstract val storageKey: String

    /**
     * Builds new StorageOptions on every read, from the subclass's container and a fixed region.
     */
    val storageOptions: StorageOptions
        get() {

            return StorageOptions.Builder()
                .container(storageContainer)
                .region("us-west-2")
                .build()

        }

    abstract val storageContainer: String

    abstract val appLabel: String

    abstract val supportedLanguages: Array<String>

    abstract val authToken: String

    abstract val baseUrl: String

    abstract val clientId: String

    abstract val apiKey: String

    abstract val environmentName: String


    abstract val platformVersion: Int

    abstract val notificationColor: Int

    abstract val notificationIcon: Int

    abstract val server: String

    open val fcmToken: Task<String>
        get() = FirebaseMessaging.getInstance().token

    abstract val platformType: Int

    abstract val defaultTheme: String

    val keyStoreType: String
        get() = "BKS"

    abstract fun initDependencies()

    abstract fun createDialogFragment(flag: String, isDebugMode: Boolean): DialogFragment?

    abstract fun logEvent(event: String)

    abstract fun logMessage(message: String)

    /**
     * Returns a color resource id, while getPrimaryColor and getSecondaryColor return color
     * strings.
     */
    open fun getAccentColor(): Int {
        return R.color.accent
    }

    open fun getPrimaryColor(): String {
        return "#CDffffff"
    }

    open fun getSecondaryColor(): String {
        return "#AAffffff"
    }

    open fun getShouldShowTutorial(): Boolean {
        return true
    }

    open fun isLoggingEnabled(): Boolean {
        return false
    }

    open fun isDebugMode(): Boolean {
        return false
    }

    open fun isOfflineAllowed(): Boolean {
        return false
    }

    open fun isNotificationsEnabled(): Boolean {
        return true
    }

    /**
     * Shows the alert only when the NavigationActivity recorded by onActivityCreated is still
     * referenced and reports isActive; otherwise the reason is just logged. showNow commits
     * synchronously, so the dialog is attached before this returns.
     */
    fun showPopupAlert(alert: AlertRM) {
        currentActivity?.get()?.let { act ->

                if (act.isActive) {
                    val dialog: DialogFragment = AlertDialogFragment.newInstance(alert, true)
                    dialog.showNow(act.supportFragmentManager, dialog.fragmentClassName())
                } else {
                    Log.d("HPAlertsManager", "Not showing POPUP activity, a.isReadyToReceiveATResults = false")
                }

        } ?: run {
            Log.d("HPAlertsManager", "Not showing POPUP activity = $currentActivity")
        }
    }

    /**
     * Same as showPopupAlert, except that false instead of true is passed as the second argument
     * of AlertDialogFragment.newInstance.
     */
    fun showPopupAlertWithFlag(alert: AlertRM) {
        currentActivity?.get()?.let { act ->
            if (act.isActive) {
                val dialog: DialogFragment = AlertDialogFragment.newInstance(alert, false)
                dialog.showNow(act.supportFragmentManager, dialog.fragmentClassName())
            } else {
                Log.d("HPAlertsManager", "Not showing POPUP activity, a.isReadyToReceiveATResults = false")
            }

        } ?: run {
            Log.d("HPAlertsManager", "Not showing POPUP activity = $currentActivity")
        }
    }

    open fun onActivityEntered(activity: Activity) {}

    open fun onActivityExited(activity: Activity) {
    }

    /**
     * Only NavigationActivity instances are tracked, each replacing the previous one. The alert
     * target is therefore the most recently created one, held weakly so it can be collected after
     * destruction.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is NavigationActivity) {
            currentActivity = WeakReference(activity as NavigationActivity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onCreate() {
        super.onCreate()

        // Created first because the contact accessors and later setup read preferences through it.
        pman = PreferencesManager()

        // Realm.init must run before a default configuration can be set.
        Realm.init(this)

        // Schema version 1 with deleteRealmIfMigrationNeeded: when stored data no longer matches
        // the model classes, the file is deleted and recreated instead of migrated. Cached data is
        // lost rather than the app failing to open Realm.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build())
        // Runs after the Realm setup so subclass code can open the default Realm.
        initDependencies()
        // Registering here is what lets onActivityCreated record activities for the popup alerts.
        registerActivityLifecycleCallbacks(this)

        // From Android 9 each process using WebView needs its own data directory, so the process
        // name becomes the suffix. The call throws if WebView was already used in this process,
        // and that is logged instead of crashing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(Application.getProcessName())
            }catch (ex:Exception) {
                ErrorLogger.logError(ex)
            }
        }

        AnalyticsHelper.init(this)

        StartupInitializer.init(this)

        Fresco.initialize(
            this,
            ImagePipelineConfig.newBuilder(applicationContext)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(1)
                .setImageTranscoderType(1)
                .experiment()
                .setNativeCodeDisabled(true)
                .build()
        )

        val content = UserAccountData.instance()
        Log.d("DCApplication", content.toString())
        Logger.d(content)

        beaconManager = BeaconManager(applicationContext)

        installSecurityProvider()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Sends errors that RxJava cannot deliver to a subscriber to ErrorLogger. Without a
        // handler, RxJava 2 rethrows such errors on the current thread, which crashes the app.
        RxJavaPlugins.setErrorHandler {
            onRxError(it)
        }


        // Only adapter state changes are delivered to bluetoothStateReceiver.
        val filterBT = IntentFilter()
        filterBT.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(bluetoothStateReceiver,filterBT)

    }

    private val bluetoothStateReceiver  = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Rechecks the action before forwarding the intent to the companion's
            // handleBluetoothState.
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                handleBluetoothState(intent)
            }
        }

    }

    /**
     * Installation runs asynchronously and reports to ProviderInstallCallback. The catch only sees
     * exceptions thrown while starting the install.
     */
    fun installSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this,ProviderInstallCallback)
        }catch (e: Exception) {
            ErrorLogger.logError(e)
            Log.e("SecurityException","${e.message}")
        }
    }






        override fun onTrimMemory(level: Int) {
            super.onTrimMemory(level)
        }

        /**
         * For example, appId "com.example.dir" gives "com.example.dir.my_broadcast_action".
         */
        val broadcastAction: String
            get() = appId + ".my_broadcast_action"

        /** Toolbar title of the navigation screens: the app's display name (see appLabel). */
        open val appTitle: String
            get() = appLabel

        /** Filestack API key used by the file picker. */
        open fun getFilestackApiKey(): String = storageKey

        /** Authority of the app's SearchRecentSuggestionsProvider. */
        open fun getSearchSuggestionsAuthority(): String = "$packageName.search_suggestions"

        /** Authority of the app's FileProvider (shared logs and error database). */
        open fun getFileProviderAuthority(): String = "$packageName.fileprovider"

        companion object {
            @JvmField
            val defaultLocale: Locale = Locale.ENGLISH
            /**
             * Shared across the process. Null until the first NavigationActivity is created.
             */
            private var currentActivity: WeakReference<NavigationActivity>? = null

            private val mainHandler: Handler
            /**
             * Last result from checkPlayServices. Null until its first call, so that call always
             * reaches the dialog logic.
             */
            private var playServicesAvailable: Boolean? = null

            /**
             * Set by the class init block; reading it before any DCApplication is constructed
             * throws UninitializedPropertyAccessException.
             */
            @get:JvmStatic
            lateinit var instance: DCApplication

            @JvmStatic
            fun getInstance2(): DCApplication = instance

            @JvmStatic
            fun requireInstance(): DCApplication = instance

            @JvmStatic
            fun appContext(): Context = instance

            @JvmStatic
            fun getAppContext(): Context = instance

            @JvmStatic
            fun getApplication(): Application = instance

            @JvmStatic
            fun getAppColor(color: Int): Int = getColorResource(color)

            @JvmStatic
            fun resolveColor(color: Int): Int = getColorResource(color)
            /**
             * Matches an optional part of + and digits, an optional digit group in parentheses,
             * then a digit run that may contain hyphens, spaces or dots and ends in a digit, plus
             * an optional literal suffix. For example, "+1 (555) 123-4567" splits into "+1 ",
             * "(555) " and "123-4567".
             */
            private val PHONE_PATTERN: Pattern = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])+(##000)?")
            private val EMAIL_PATTERN: Pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+(((##STG)(##DC))|((##DC)?+(##STG)?))")

            @JvmStatic
            fun getColorResource(color: Int): Int {
                return ContextCompat.getColor(instance, color)
            }

            private fun onRxError(e: Throwable) {
                ErrorLogger.logError(e,"RxJava error")
            }

            /**
             * Runs on first use of the companion, which the constructor's instance assignment
             * triggers. mainHandler posts to that thread's Looper, and construction fails with
             * RuntimeException when the thread has none.
             */
            init {
                val looper: Looper? = Looper.myLooper()
                if (looper != null) {
                    mainHandler = Handler(looper)
                } else {
                    throw RuntimeException("No Looper")
                }
            }


            /**
             * Acts only on the transitional TURNING_ON and TURNING_OFF states. STATE_ON, STATE_OFF
             * and any other value fall through the when with no action.
             */
            fun handleBluetoothState(intent: Intent) {
                when(BluetoothStateHelper.getState(intent)){
                    BluetoothAdapter.STATE_TURNING_ON -> BluetoothStateHelper.onTurningOn()
                    BluetoothAdapter.STATE_TURNING_OFF -> BluetoothStateHelper.onTurningOff()
                }
            }
        }
    }
