package org.rallario.members

import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.launcher.ServiceHelper
import com.flurry.android.FlurryAgent
import com.google.firebase.FirebaseApp
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R

/**
 * The members directory instance of the library: the concrete application named in the manifest.
 * Its values come from resources (strings_root.xml); the server address can be overridden with the
 * system property "members.baseUrl", so a build can point the app at a local server.
 */
class MembersApplication : DCApplication() {

    override val layoutResource: Int
        get() = R.layout.activity_splash

    override fun getDatabaseName(): String = getString(R.string.members_database_name)

    override fun getAppName(): String = getString(R.string.app_name)

    override val appId: String
        get() = getString(R.string.members_app_id)

    override val storageKey: String
        get() = getString(R.string.members_filestack_key)

    override val storageContainer: String
        get() = getString(R.string.members_filestack_container)

    /** Shown as the app's name in notifications, titles and prompts. */
    override val appLabel: String
        get() = getString(R.string.app_name)

    override val supportedLanguages: Array<String>
        get() = resources.getStringArray(R.array.members_languages)

    override val authToken: String
        get() = getString(R.string.members_auth_token)

    override val baseUrl: String
        get() = System.getProperty("members.baseUrl") ?: getString(R.string.members_base_url)

    override val clientId: String
        get() = getString(R.string.members_client_id)

    override val apiKey: String
        get() = getString(R.string.members_api_key)

    override val environmentName: String
        get() = getString(R.string.members_environment)

    override val platformVersion: Int
        get() = Build.VERSION.SDK_INT

    /** Accent colour of the notifications. */
    override val notificationColor: Int
        get() = ContextCompat.getColor(this, R.color.accent)

    /** Small icon of the notifications. */
    override val notificationIcon: Int
        get() = R.drawable.ic_notification

    override val server: String
        get() = baseUrl

    /** Theme applied when the settings ask for the custom theme. */
    override val platformType: Int
        get() = R.style.Theme_Members_Navigation

    override val defaultTheme: String
        get() = resources.getResourceEntryName(R.style.Theme_Members_Navigation)

    /**
     * Starts Firebase (messaging, crash reports) from the project values in the resources
     * (google_app_id, ...) when no provider did it yet, and creates
     * the notification channel the foreground services and reminders post on before any of them
     * starts; on API 26+ startForeground fails without it.
     */
    override fun initDependencies() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
        ServiceHelper.getChannelId()
    }

    override fun createDialogFragment(flag: String, isDebugMode: Boolean): DialogFragment? =
        InfoMessageDialog.newInstance(flag, isDebugMode)

    override fun logEvent(event: String) {
        FlurryAgent.logEvent(event)
    }

    override fun logMessage(message: String) {
        Log.i(getAppName(), message)
    }
}
