package logging

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.FileActivity
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem

/**
 * Feed file links: a file served by the directory's own server opens inside the app (FileActivity),
 * others go through the item dialog. log() is the app log (app.launcher.AppLog).
 */
object AppLog {

    /** True for an http(s) file link on the app's server, or on any host when [anyHost] is set. */
    @JvmStatic
    fun isInAppLink(item: AppSubItem, anyHost: Boolean): Boolean {
        val url = item.url ?: return false
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return false
        if (anyHost) return true
        val serverHost = Uri.parse(DCApplication.instance.baseUrl).host ?: return false
        return serverHost.equals(uri.host, ignoreCase = true)
    }

    /** Shows the item's file in the app's web viewer, titled with the item name. */
    @JvmStatic
    fun openInApp(activity: Activity?, item: AppSubItem) {
        val host = activity ?: return
        val intent = Intent(host, FileActivity::class.java)
            .putExtra("url", item.url)
            .putExtra("label", item.name)
        host.startActivity(intent)
    }

    @JvmStatic
    fun log(message: String) = app.launcher.AppLog.log(message)
}
