package app.task

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import com.seltetor.cheetahdirectoryandroidlib.fragment.RegistrationFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import preferences.PreferencesManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The registration screen's login request (DirectoryEvent) runs through the activity's state keeper
 * (TaskManagerFragment, tag "state_keeper"); its result must reach the RegistrationFragment that is
 * registered when the result arrives. The io scheduler is held so the result comes at a chosen moment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class TaskManagerFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }
    private val server get() = SignedIn.server

    private val io = TestScheduler()
    private lateinit var controller: ActivityController<DirectoryEntryPoint>

    @Before fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { io }
        // PreferencesManager keeps the preferences of the first application in a static; each test has a new one.
        PreferencesManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
    }
    @After fun release() {
        SignedIn.close()
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun keeper(): Fragment? = controller.get().supportFragmentManager.findFragmentByTag("state_keeper")
    private fun registration() = controller.get().supportFragmentManager.fragments.first { it is RegistrationFragment }
    private fun infoDialog() = controller.get().supportFragmentManager.findFragmentByTag("infoDialog")

    /** Opens the entry point at its registration step and sends a login request for [login]. */
    private fun submitLogin(login: String) {
        controller = Robolectric.buildActivity(DirectoryEntryPoint::class.java).setup().also { SignedIn.opened.add(it) }
        idle()
        val view = registration().requireView()
        view.findViewById<EditText>(R.id.edit_email).setText(login)
        view.findViewById<android.view.View>(R.id.bt_next).performClick()
        idle()
    }

    /** Lets the held task run on the server and its result come back to the main thread. */
    private fun finishTask() {
        io.triggerActions()
        idle()
    }

    @Test fun resultReachesFragmentOfRecreatedActivity() {
        submitLogin("anna@example.org")
        val oldKeeper = keeper()
        assertNotNull(oldKeeper)
        val oldFragment = registration()
        controller.recreate()
        idle()
        assertSame("the keeper is retained across recreation", oldKeeper, keeper())
        finishTask()
        assertNotNull("the server got the login request", server.lastCode("anna@example.org"))
        assertNotSame(oldFragment, registration())
        assertNotNull("the new RegistrationFragment got the result and shows its dialog", infoDialog())
    }

    @Test fun resultWhileStoppedWaitsUntilResumed() {
        submitLogin("ben@example.org")
        controller.pause().stop()
        finishTask()
        assertNull(infoDialog())
        controller.start().resume().postResume()
        idle()
        assertNotNull("the kept result is handed over on return", infoDialog())
    }
}
