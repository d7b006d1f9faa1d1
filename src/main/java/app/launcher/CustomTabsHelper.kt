/*
 * Builds Custom Tabs setups and checks the system download provider package. The tabs builder
 * takes its toolbar colour from the application's theme colour. The other two methods work
 * together: a caller first tests whether the download provider is enabled, and if it is not, shows
 * a prompt that sends the user to that package's settings page. No state is kept here; all of it
 * is read from DCApplication or the given context.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R

object CustomTabsHelper {

    /** Custom Tabs builder with the app's toolbar colour. */
    @JvmStatic
    fun getCustomTabsBuilder(): CustomTabsIntent.Builder {
        val builder = CustomTabsIntent.Builder()
        // A new builder is returned on each call, so a caller can add more options before calling
        // build().
        builder.setToolbarColor(DCApplication.instance.themeColor)
        return builder
    }

    @JvmStatic
    fun isDownloadManagerEnabled(): Boolean {
        val pm: PackageManager = DCApplication.instance.packageManager
        val state: Int = pm.getApplicationEnabledSetting("com.android.providers.downloads")
        // Only the three disabled states count as off, so the default and enabled states both
        // return true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            return false
        }
        return true
    }

    /** Asks the user to enable the download manager and opens its settings page. */
    @JvmStatic
    fun showDownloadManagerPrompt(context: Context) {
        Toast.makeText(context, context.getString(R.string.enable_download_manager) + DCApplication.instance.appLabel, Toast.LENGTH_LONG).show()
        // The package details screen is tried first; if no activity handles it, the general
        // application list opens so the user can find the package by hand.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri= Uri.parse("package:com.android.providers.downloads")
            intent.setData(uri)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            context.startActivity(intent)
        }
    }

}
