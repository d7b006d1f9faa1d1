package notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.launcher.ServiceHelper
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.activity.SplashActivity

/**
 * Posts the push notifications. A tap opens the app through its launcher screen, which hands the
 * extras on to the navigation screen.
 */
object NotificationDisplayer {
    /** Id of deep-link notifications; each one is told apart by its tag. */
    const val DEEP_LINK_ID = 3
    private const val MESSAGE_ID = 5

    /**
     * A deep-link notification: the tap carries "deep_link" (the payload) in [extras]; its
     * "dismiss" action only cancels it (deep_link_cancel_action).
     */
    @JvmStatic
    fun showDeepLink(title: String?, message: String?, tag: String?, extras: Bundle) {
        val app = DCApplication.instance
        val open = launchIntent(app, extras)
        val cancelExtras = Bundle().apply {
            putBoolean("deep_link_cancel_action", true)
            putString("deep_link_notification_tag", tag)
        }
        val builder = baseBuilder(app, title, message)
            .setContentIntent(open)
            .addAction(0, app.getString(R.string.notification_dismiss), launchIntent(app, cancelExtras))
        NotificationManagerCompat.from(app).notify(tag, DEEP_LINK_ID, builder.build())
    }

    /** A plain message from the server; a tap opens the app. */
    @JvmStatic
    fun showMessage(title: String?, message: String?) {
        val app = DCApplication.instance
        val builder = baseBuilder(app, title, message).setContentIntent(launchIntent(app, Bundle()))
        NotificationManagerCompat.from(app).notify((title + message).hashCode().toString(), MESSAGE_ID, builder.build())
    }

    internal fun baseBuilder(context: Context, title: String?, message: String?): NotificationCompat.Builder {
        val app = DCApplication.instance
        return NotificationCompat.Builder(context, ServiceHelper.getChannelId())
            .setSmallIcon(app.notificationIcon)
            .setColor(app.notificationColor)
            .setContentTitle(title ?: app.appLabel)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
    }

    /** Opens the app through its launcher screen with the extras; each intent keeps its own extras. */
    internal fun launchIntent(context: Context, extras: Bundle): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtras(extras)
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, nextRequestCode(), intent, flags)
    }

    private var requestCode = 0

    @Synchronized
    private fun nextRequestCode(): Int = ++requestCode
}
