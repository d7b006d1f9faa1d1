package app.checkin

import android.content.ContentProvider
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import app.homepage.RegisterUserTask
import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesManager
import server.DirectoryServer
import java.io.File

/**
 * The running app for the check-in tests: the stand-in server on its data file (optionally
 * edited), the start-up providers of the manifest (Robolectric installs none), a session as
 * activation leaves it, and the stand-in's data synced by the app's own SyncHelper.
 */
object CheckInApp {

    fun server(edit: (String) -> String = { it }): DirectoryServer {
        val data = File.createTempFile("directory-data", ".xml")
        data.deleteOnExit()
        data.writeText(edit(File("stubs/server/directory-data.xml").readText()))
        return DirectoryServer(0, data).start().also { System.setProperty("members.baseUrl", it.baseUrl()) }
    }

    /** Activation with the login code the server sent (RegisterUserTask), then a full sync. */
    fun signIn(server: DirectoryServer, login: String) {
        val app = RuntimeEnvironment.getApplication()
        // A device names the app's process after its package; WorkManager runs jobs only in that process.
        app.applicationInfo.processName = app.packageName
        // One class loader serves every test: the start-up singletons of the previous test's app go.
        for ((cls, fields) in listOf(AppInitializer::class.java to listOf("sInstance"),
                WorkManagerImpl::class.java to listOf("sDefaultInstance", "sDelegatedInstance"))) {
            for (f in fields) cls.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        for (name in listOf("androidx.startup.InitializationProvider", "com.mikepenz.iconics.IconicsContentProvider")) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(name) as Class<ContentProvider>)
        }
        assertTrue(DirectoryApi.authenticate(login).isSuccess)
        assertTrue(RegisterUserTask("test", server.lastCode(login), login, "email", null, null).execute3())
        PreferencesManager().markActivated()
        val extras = Bundle()
        extras.putInt("sync_type", SyncHelper.SyncType.Everything.value)
        SyncHelper(app).performSync2(null, null, extras, app)
    }

    fun navigation(): NavigationActivity =
        Robolectric.buildActivity(NavigationActivity::class.java).setup().also { SignedIn.opened.add(it) }.get().also { settle(rounds = 5) }

    /** Runs the main looper (tasks and syncs post back to it) until [done], at most [rounds] tenths of a second. */
    fun settle(rounds: Int = 60, done: () -> Boolean = { false }) {
        for (i in 0 until rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    inline fun <reified F : Fragment> NavigationActivity.shown(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().last()

    /** The texts of a view tree, in order, separated by " | ". */
    fun texts(v: View): String = when {
        v is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        v is TextView && v.visibility == View.VISIBLE -> v.text.toString()
        else -> ""
    }

    /** The message of the host's SimpleDialog, after pressing [button] on it. */
    fun answerDialog(activity: NavigationActivity, button: Int): String {
        val dialog = activity.supportFragmentManager.findFragmentByTag("SimpleDialog") as DialogFragment
        val alert = dialog.dialog as AlertDialog
        val message = alert.findViewById<TextView>(android.R.id.message)!!.text.toString()
        alert.getButton(button).performClick()
        settle(5)
        return message
    }

    const val OK = DialogInterface.BUTTON_POSITIVE
}
