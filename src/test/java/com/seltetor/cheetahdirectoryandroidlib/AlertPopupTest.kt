/*
 * Tests a popup alert, delivered by the server shared across the class and shown over the
 * navigation activity. It must appear once, stay hidden for its interval after snooze, end after
 * agree, and stay hidden after its snooze once ended on the server. Each test edits alert a1 on
 * the server and forces a refresh by backdating the last JSON download by 11 minutes, then pausing
 * and resuming the activity. Each restores the field it changed in finally. Time moves both by
 * Thread.sleep and by SignedIn.idle, so the 5 s interval passes on the wall clock as well as on
 * the looper.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.view.View
import android.widget.TextView
import app.alerts.AlertDialogFragment
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import io.realm.Realm
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import preferences.PreferencesManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The stand-in's popup alert is scheduled and shown over the navigation host; snooze and agree. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class AlertPopupTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }

    @After fun close() = SignedIn.close()

    /**
     * Only fragments currently added count as shown.
     */
    private fun popups(nav: NavigationActivity) =
        nav.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().filter { it.isAdded }

    /**
     * Clicks a button in the popup and idles 100 ms so its handling runs before the next check.
     */
    private fun click(popup: AlertDialogFragment, id: Int) {
        popup.requireView().findViewById<View>(id).performClick()
        SignedIn.idle(100)
    }

    @Test fun popupArrivingWhileTheHostIsOpenShowsOnce_snoozeDefersItForItsInterval_agreeEndsIt() {
        SignedIn.server.edit("alert", "a1", "interval", "5s")
        // Starting as a slider keeps the first sync from storing a popup, so the popup arrives
        // only while the host is already open.
        SignedIn.server.edit("alert", "a1", "type", "slider")
        try {
            SignedIn.activate()
            val controller = SignedIn.open()
            val nav = controller.get()
            // Made a popup on the server: the refresh on resume stores it with the home and user data.
            SignedIn.server.edit("alert", "a1", "type", "popup")
            // Backdating the last download to 11 minutes ago is what lets the resume below
            // refresh.
            PreferencesManager().setLastJsonsDownload(Date(System.currentTimeMillis() - 11 * 60_000L))
            controller.pause().resume()
            SignedIn.waitUntil { popups(nav).isNotEmpty() }
            // The extra idling gives a second copy time to appear, which single() would then
            // reject.
            SignedIn.idle(1500)
            val popup = popups(nav).single()
            assertEquals("Welcome", popup.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("Later", popup.requireView().findViewById<TextView>(R.id.btn_snooze).text.toString())

            click(popup, R.id.btn_snooze)
            SignedIn.idle(6000)
            assertTrue(popups(nav).isEmpty()) // polled every 5 s, but still inside the 5 s snooze

            // Real time must pass too for the 5 s snooze to run out.
            Thread.sleep(5000)
            SignedIn.idle(6000)
            val again = popups(nav).single()
            click(again, R.id.btn_ok)
            // More than two 5 s polls pass after agreeing, and none of them shows the popup again.
            Thread.sleep(5000)
            SignedIn.idle(11000)
            assertTrue(popups(nav).isEmpty())
        } finally {
            // The server is shared by the whole class, so the alert's type is put back even when
            // an assertion fails.
            SignedIn.server.edit("alert", "a1", "type", "popup")
        }
    }

    @Test fun popupEndedOnTheServerIsNotShownAgainAfterItsSnooze() {
        // Matches the server's date text, which this test writes in UTC.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        SignedIn.server.edit("alert", "a1", "interval", "5s")
        try {
            SignedIn.activate()
            val controller = SignedIn.open()
            val nav = controller.get()
            SignedIn.waitUntil { popups(nav).isNotEmpty() }
            click(popups(nav).single(), R.id.btn_snooze)
            // Ended on the server: the refresh on resume stores it again.
            SignedIn.server.edit("alert", "a1", "end_date", utc.format(System.currentTimeMillis() - 86_400_000L))
            PreferencesManager().setLastJsonsDownload(Date(System.currentTimeMillis() - 11 * 60_000L))
            controller.pause().resume()
            // Stored, then past the checks queued before it (one may wait the whole snooze) while still snoozed.
            SignedIn.waitUntil {
                // Empty once no stored popup alert has an end date still in the future, that is,
                // once the ended version has been stored.
                Realm.getDefaultInstance().where(AlertRM::class.java).equalTo("alertTypeStr", "popup")
                    .greaterThan("endDate", Date()).findAll().isEmpty()
            }
            // Idling and real sleeping carry the time past the 5 s snooze and the checks already
            // queued.
            SignedIn.idle(6000)
            Thread.sleep(5000)
            SignedIn.idle(6000)
            assertTrue(popups(nav).isEmpty())
        } finally {
            // Put back one week ahead, 7 × 86,400,000 ms, so the alert is current again for other
            // tests.
            SignedIn.server.edit("alert", "a1", "end_date", utc.format(System.currentTimeMillis() + 7 * 86_400_000L))
        }
    }
}
