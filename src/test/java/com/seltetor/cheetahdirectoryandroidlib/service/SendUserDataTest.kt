/*
 * Checks when the profile upload service is started. After activation and the requested sync, the
 * first navigation screen starts one SendUserDataIntentService. The test runs that service by hand
 * and waits for the server's count of update elements to rise. A second navigation start right
 * after sends nothing. A drop and return of connectivity, reported by broadcast, starts one
 * upload. The server is shared by the class; each test closes its screens.
 */
package com.seltetor.cheetahdirectoryandroidlib.service

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import com.seltetor.cheetahdirectoryandroidlib.sync.Session
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncFramework
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** A stale profile goes to the contact-update apps when navigation starts; a regained connection starts the upload. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class SendUserDataTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }
    @After fun close() = SignedIn.close()
    private val server get() = SignedIn.server

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Advances in 50 ms looper steps with 5 ms real sleeps, so background threads progress: 500 ms
     * gives 10 steps.
     */
    private fun idle(ms: Long = 500) {
        for (i in 0 until ms / 50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
    }
    /**
     * Counts update elements in the server's state; a rise means an upload arrived.
     */
    private fun updates() = Regex("<update ").findAll(server.state()).count()
    /** The upload services started since the last call. */
    private fun uploadsStarted(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()
        .filter { it.component?.className == SendUserDataIntentService::class.java.name }
    private fun network(up: Boolean) {
        // Sets Wi-Fi info as connected or disconnected, then broadcasts the connectivity action so
        // the app's receivers react during idle.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle()
    }

    @Test fun navigationStartUploadsTheStaleProfileOnce_aRegainedConnectionStartsTheUpload() {
        Session.activate(server, "anna@example.org")
        SyncFramework.runRequested(app)
        // Discards services started by activation and the sync, so the next check counts only
        // navigation's start.
        uploadsStarted()
        SignedIn.opened.add(Robolectric.buildActivity(NavigationActivity::class.java).setup())
        idle()
        val started = uploadsStarted().single()
        val before = updates()
        Robolectric.buildService(SendUserDataIntentService::class.java, started).create().startCommand(0, 1)
        // Polls up to 100 times at 100 ms for the upload to reach the server.
        for (i in 0 until 100) { if (updates() > before) break; idle(100) }
        assertTrue(updates() > before)

        // Sent: within two days a new start of the screen sends nothing.
        SignedIn.opened.add(Robolectric.buildActivity(NavigationActivity::class.java).setup())
        idle()
        assertEquals(0, uploadsStarted().size)

        network(false)
        // Losing the connection starts nothing; only regaining it below starts one upload.
        assertEquals(0, uploadsStarted().size)
        network(true)
        assertEquals(1, uploadsStarted().size)
    }
}
