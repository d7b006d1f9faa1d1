package notifier

import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import notifications.NotificationDisplayer

/**
 * Posts reminder notifications (check-in reminders, calendar item reminders). The bundle gives
 * "title" and "subtitle"; the whole bundle (reminder_type, applicationId, registrationId) travels
 * with the tap, so the navigation screen opens the matching screen.
 */
object ReminderNotifier {
    private const val REMINDER_ID = 4

    @JvmStatic
    fun show(bundle: Bundle) {
        val app = DCApplication.instance
        val title = bundle.getString("title")
        val text = bundle.getString("subtitle")
        val builder = NotificationDisplayer.baseBuilder(app, title, text)
            .setContentIntent(NotificationDisplayer.launchIntent(app, bundle))
        val tag = "reminder " + bundle.getLong("registrationId", -1) + " " + title
        NotificationManagerCompat.from(app).notify(tag, REMINDER_ID, builder.build())
    }
}
