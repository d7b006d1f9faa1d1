/*
 * Robolectric tests of slot reminders for a signed-in user. signedIn gives the server's
 * registration 7001 a UTC reminder time a set span ahead. runJobsUntil then advances the main
 * looper while real time passes, so WorkManager's delayed jobs fire. One test waits for the
 * reminder notification and replays its tap in a new process, through the splash and entry screens
 * to the slot's check-in map. The beacon tests let the job start AutoCheckInIntentService, check
 * that no attendance exists before a beacon is reported, then read the server's state and Room for
 * the check-in. The server field is set per test and stopped in stop().
 */
package com.seltetor.cheetahdirectoryandroidlib.reminders

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.checkin.CheckInApp
import app.checkin.CheckInApp.settle
import app.checkin.CheckInApp.signIn
import app.checkin.CheckInMapFragment
import com.estimote.coresdk.recognition.packets.Beacon
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity
import com.seltetor.cheetahdirectoryandroidlib.PlayServicesShadow
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import com.seltetor.cheetahdirectoryandroidlib.activity.SplashActivity
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.service.AutoCheckInIntentService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.DirectoryServer
import start.AppRun
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * instrumentedPackages lets Robolectric instrument that package, so a shadow can apply to its
 * classes.
 */
@RunWith(RobolectricTestRunner::class)
// A phone with Google Play services: the reminders are only scheduled there.
@Config(shadows = [PlayServicesShadow::class, SyncPendingShadow::class], instrumentedPackages = ["com.google.android.gms.common"])
class ReminderTest {

    /**
     * Null until signedIn runs; stop() uses ?. so a test that fails before then still cleans up.
     */
    private var server: DirectoryServer? = null

    /**
     * Runs after each test: SignedIn's opened screens are closed, then this test's server is
     * stopped.
     */
    @After fun stop() {
        SignedIn.close()
        server?.stop()
    }

    /** Ben signed in; the harbour duty slot (open now) has its reminder [reminderIn] from now. */
    private fun signedIn(reminderIn: Duration, edit: (String) -> String = { it }) {
        AppRun.freshProcess() // the previous test's app leaves its statics
        // Formats the reminder moment in UTC; with reminderIn of 15 s at 12:00:00 UTC it gives
        // "…12:00:15".
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() + reminderIn.toMillis()))
        // The reminder attribute is inserted before edit runs, so edits see it; if the fixture
        // lacks the exact text registrationId="7001", no reminder is set and the waits time out.
        server = CheckInApp.server { edit(it.replace("registrationId=\"7001\"", "registrationId=\"7001\" reminder_time_utc=\"$at\"")) }
        signIn(server!!, "ben@example.org")
    }

    /**
     * WorkManager delays a job on the main looper and checks the wall clock when it fires:
     * both must pass, for at most [seconds] seconds.
     */
    private fun runJobsUntil(seconds: Int, done: () -> Boolean) {
        // Four rounds per second, each moving looper time 250 ms and sleeping 250 ms real: 30 s
        // gives 120 rounds. It returns quietly on timeout, leaving the caller's assertion to fail.
        for (i in 0 until seconds * 4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (done()) return
            Thread.sleep(250)
        }
    }

    /**
     * The text from slot 7001's id to its closing tag; it contains "<attendance" only once a
     * check-in is recorded.
     */
    private fun attendance(): String = server!!.state().substringAfter("registrationId=\"7001\"").substringBefore("</slot>")

    /**
     * Reminder due in 15 s, with 30 s allowed for it to appear.
     */
    @Test fun reminderJobShowsItsNotification() {
        signedIn(Duration.ofSeconds(15))
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.isEmpty())
        runJobsUntil(30) { notifications.allNotifications.isNotEmpty() }
        // single() also fails if more than one notification was posted.
        val reminder = notifications.allNotifications.single()
        assertEquals("Harbour duty", reminder.extras.getString(Notification.EXTRA_TITLE))

        // Tapped after the process is gone: the launcher's path opens the slot's check-in map.
        AppRun.freshProcess()
        // The intent the notification's PendingIntent would deliver on a tap.
        val tap = shadowOf(reminder.contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().also { SignedIn.opened.add(it) }.get()
        // 1100 ms passes the splash's 1 s delay, so it has started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val entry = AppRun.follow(splash)!!
        // The entry screen finishes once it has started navigation.
        AppRun.waitFor("navigation") { entry.isFinishing }
        val nav = AppRun.follow(entry) as NavigationActivity
        settle(10)
        val shown = nav.supportFragmentManager.findFragmentById(R.id.content_frame)!!
        assertEquals(CheckInMapFragment::class.java, shown.javaClass)
        // The map fragment must be opened for the same slot the reminder was for.
        assertEquals(7001L, shown.requireArguments().getLong("registrationId"))
    }

    /** The harbour duty slot checks in by its beacon: the job waits for it, then checks Ben in. */
    private fun checksInWhenTheBeaconIsSeen(edit: (String) -> String) {
        // The job must start within 10 s, although the reminder itself is a minute off.
        signedIn(Duration.ofMinutes(1)) {
            // The caller's edit runs first; replaceFirst turns on both beacon flags of the first
            // matching slot, and the feature element is inserted before the club-news channel.
            edit(it).replaceFirst("automatic_beacon=\"false\" require_check_in_beacon=\"false\"", "automatic_beacon=\"true\" require_check_in_beacon=\"true\"")
                .replace("<channel name=\"club-news\"/>", "<feature id=\"5\" name=\"selfCheckInAutomaticBeacon\" enabled=\"1\"/><channel name=\"club-news\"/>")
        }
        val app = RuntimeEnvironment.getApplication()
        // peek leaves the intent queued, so the next line can take it.
        runJobsUntil(10) { shadowOf(app).peekNextStartedService() != null }
        val job = shadowOf(app).nextStartedService
        assertEquals(AutoCheckInIntentService::class.java.name, job.component!!.className)

        // Robolectric does not run started services by itself, so the service is built and started
        // by hand.
        Robolectric.buildService(AutoCheckInIntentService::class.java, job).create().startCommand(0, 1)
        settle(20)
        // Without a beacon the job must not record attendance.
        assertTrue(!attendance().contains("<attendance"))

        // Reports one nearby beacon, which the waiting job should match to the slot.
        DCApplication.instance.getBeaconManager()!!.setNearbyBeacons(
            listOf(Beacon(UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), 100, 7, -60)))
        settle { attendance().contains("<attendance") }
        assertTrue(attendance().contains("beacon=\"Auto\" checkInTime="))
        assertTrue(attendance().contains("contactId=\"6\" in=\"true\""))
        // The check-in is also stored locally for slot 7001.
        assertTrue(AppDatabase.shared().checkInItemModel().getCheckInItem(7001).is_checked_in())
    }

    @Test fun automaticCheckInCompletesWhenTheBeaconIsSeen() = checksInWhenTheBeaconIsSeen { it }

    /** A slot without a check-out time is checked in all the same. */
    @Test fun automaticCheckInOfASlotWithoutCheckOutTime() =
        checksInWhenTheBeaconIsSeen { it.replace(" check_out_time_utc=\"now+4h\"", "") }
}
