/*
 * Launches the app's entry activity through AppRun against the shared DirectoryServer and follows
 * start-up, login-code requests, code checks, stored sessions and sign-out. Every test begins with
 * AppRun.freshProcess, and SignedIn.close ends the opened activities afterwards. Most checks poll
 * with waitFor until a dialog text or a fragment tag appears, instead of asserting at once. The
 * server's code lifetime is changed only inside try/finally, so later tests get the 15-minute
 * lifetime back.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.os.Looper
import android.widget.Button
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.fragment.ProfileFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.RegistrationFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preferences.PreferencesManager
import start.AppRun
import start.AppRun.dialogText
import start.AppRun.launch
import start.AppRun.waitFor
import java.time.Duration

/** The app started from its launcher against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class StartAndAccountTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }
    @After fun close() = SignedIn.close()
    private val server get() = SignedIn.server

    /**
     * Runs before each test. Two tests call it again mid-test to relaunch with the session that
     * activation stored.
     */
    @Before fun freshProcess() = AppRun.freshProcess()

    /**
     * Launches the entry activity and signs in with the given login. The cast throws
     * ClassCastException if signIn ends on another activity.
     */
    private fun activate(login: String) = AppRun.signIn(launch(), login, server) as NavigationActivity

    @Test fun startShowsRegistration() {
        val entry = launch()
        assertEquals(DirectoryEntryPoint::class.java, entry.javaClass)
        waitFor("registration screen") { entry.supportFragmentManager.findFragmentByTag("registration") is RegistrationFragment }
    }

    @Test fun loginCodeRequestedWithEmailAndEmptyFieldRefused() {
        val entry = launch()
        // An empty email is submitted and the looper is advanced 500 ms. The refusal shows as
        // dialogText staying empty, while a real address must leave a code on the server.
        AppRun.submit(entry, R.id.edit_email, "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("", dialogText())
        AppRun.requestCode(entry, "ben@example.org")
        assertNotNull(server.lastCode("ben@example.org"))
    }

    @Test fun unknownLoginShowsServerRefusal() {
        val entry = launch()
        AppRun.submit(entry, R.id.edit_email, "nobody@example.org")
        waitFor("refusal") { dialogText().contains("No member found") }
    }

    @Test fun activationOpensNavigationWithContactInRoom() {
        val nav = activate("chloe@example.org")
        // After activation, contact 7 must be in Room with the first name Chloe.
        assertEquals("Chloe", AppDatabase.getDatabase(nav).contactModel().getContact(7).firstName)
    }

    @Test fun wrongCodeShowsServerMessage() {
        val entry = launch()
        AppRun.requestCode(entry, "eli@example.org")
        // A made-up code is submitted after a real one was requested, and the server's "Invalid
        // code" text must reach the dialog.
        AppRun.submit(entry, R.id.edit_auth, "000000")
        waitFor("error") { dialogText().contains("Invalid code") }
    }

    @Test fun expiredCodeLeadsBackToRegistration() {
        val entry = launch()
        // A lifetime of 0 ms makes the code requested next already expired. The finally block
        // restores 15*60*1000 = 900000 ms even if the request throws.
        server.setCodeTtlMillis(0)
        try { AppRun.requestCode(entry, "eli@example.org") } finally { server.setCodeTtlMillis(15 * 60 * 1000L) }
        AppRun.submit(entry, R.id.edit_auth, server.lastCode("eli@example.org"))
        waitFor("expired") { dialogText().contains(entry.getString(R.string.login_code_expired)) }
        // Confirming the expired-code dialog must lead back to the registration fragment.
        AppRun.pressOk()
        waitFor("registration screen") { entry.supportFragmentManager.findFragmentByTag("registration") is RegistrationFragment }
    }

    @Test fun savedSessionGoesStraightToNavigation() {
        activate("ben@example.org")
        AppRun.freshProcess()
        val entry = launch()
        // With a stored session the entry activity finishes itself. follow gives the activity it
        // started, which must be NavigationActivity.
        waitFor("navigation") { entry.isFinishing }
        assertEquals(NavigationActivity::class.java, AppRun.follow(entry)!!.javaClass)
    }

    @Test fun sessionTheServerRejectsAsksToLogInAgain() {
        activate("ben@example.org")
        // Overwrites the saved token with one the server rejects. The relaunch must then show the
        // re-login message and stay on registration.
        PreferencesManager.saveEncryptedApiToken("not-a-token")
        AppRun.freshProcess()
        val entry = launch()
        waitFor("re-login message") { dialogText().contains(entry.getString(R.string.need_to_relogin)) }
        assertTrue(entry.supportFragmentManager.findFragmentByTag("registration") is RegistrationFragment)
    }

    @Test fun signOutReturnsToEntry() {
        val nav = activate("anna@example.org")
        nav.showFragment(ProfileFragment.newInstance(nav.getString(R.string.contact_myprofile_title)), "profile")
        // The safe call covers findViewById returning null before the profile layout exists, so
        // polling does not throw.
        waitFor("profile") { nav.findViewById<Button>(R.id.logout_button)?.isShown == true }
        nav.findViewById<Button>(R.id.logout_button).performClick()
        waitFor("sign-out") { nav.isFinishing }
        val entry = AppRun.follow(nav) as DirectoryEntryPoint
        // Sign-out must clear the saved contact id, and the followed activity is the entry point
        // showing registration again.
        assertNull(CompatUtils.getSavedContactId())
        waitFor("registration screen") { entry.supportFragmentManager.findFragmentByTag("registration") is RegistrationFragment }
    }
}
