package start

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.activity.SplashActivity
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.DirectoryServer

/**
 * Runs the app in Robolectric as a phone starts it: the manifest's content providers (library
 * initializers; Robolectric installs none by itself), then the launcher activity, the activities it
 * starts, and the main looper with the app's background threads.
 */
object AppRun {

    /** A new app process: the statics the start path keeps are dropped (stored files stay). */
    fun freshProcess() {
        for ((cls, fields) in listOf(
            "preferences.PreferencesManager" to listOf("prefs", "prefsSnapshot"),
            "com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase" to listOf("instance"),
            "com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint" to listOf("updateStarted", "updateFailed"),
            "com.seltetor.cheetahdirectoryandroidlib.NavigationActivity" to listOf("activeCount"),
            "com.seltetor.cheetahdirectoryandroidlib.sync.SyncService" to listOf("syncAdapter"),
            "com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity" to listOf("token", "hasSynced", "savedDetailTitle"))) {
            for (f in fields) Class.forName(cls).getDeclaredField(f).apply {
                isAccessible = true
                (get(null) as? androidx.room.RoomDatabase)?.close()
                set(null, when (type) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null })
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
    }

    /** Runs the main looper until the condition holds (background work goes on in its threads). */
    fun waitFor(what: String, millis: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** The launcher activity, its 1 s splash, then the activity it starts. */
    fun launch(): FragmentActivity {
        installProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().also { SignedIn.opened.add(it) }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return follow(splash) as FragmentActivity
    }

    /** Creates and shows the activity [from] started last (null when it started none). */
    fun follow(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { SignedIn.opened.add(it) }.get()
    }

    /** Runs the main looper for [millis], following each activity the current one starts; returns the last. */
    fun settle(first: Activity, millis: Long): Activity {
        var current = first
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            if (current.isFinishing) current = follow(current) ?: current
        }
        return current
    }

    /** Types [text] into the field and presses the wizard's Next button. */
    fun submit(activity: Activity, field: Int, text: String?) {
        waitFor("field") { activity.findViewById<EditText>(field) != null }
        activity.findViewById<EditText>(field).setText(text)
        activity.findViewById<Button>(R.id.bt_next).performClick()
    }

    /** Registration with the login, OK on the server's message, then the activation screen. */
    fun requestCode(entry: FragmentActivity, login: String) {
        submit(entry, R.id.edit_email, login)
        waitFor("code sent") { dialogText().contains("A code was sent to $login") }
        pressOk()
        waitFor("activation screen") { entry.supportFragmentManager.findFragmentByTag("activation") != null }
    }

    /** Registration and activation with the stand-in's code; returns the navigation screen. */
    fun signIn(entry: FragmentActivity, login: String, server: DirectoryServer): Activity {
        requestCode(entry, login)
        submit(entry, R.id.edit_auth, server.lastCode(login))
        waitFor("navigation") { entry.isFinishing }
        return follow(entry)!!
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.let { "[$it]" })
        else -> emptyList()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun pressOk() {
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun dialogText(): String = dialog()?.window?.decorView?.let { texts(it).joinToString("\n") } ?: ""

    /** The text of the screen: the activity's window, then a dialog shown over it. */
    fun screenText(activity: Activity): String =
        (texts(activity.window.decorView) + listOfNotNull(dialogText().takeIf { it.isNotEmpty() })).joinToString("\n")

    /** Draws the activity's window and a dialog over it, as a PNG. */
    fun png(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.drawColor(0x99000000.toInt())
            canvas.save(); canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas); canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
