/*
 * Runs the sync requested at activation through SyncFramework and checks Room's tables and the
 * app's broadcasts. One test fills an empty database and checks that one periodic sync is
 * registered. Another edits the server between periodic runs: a run right after the last is
 * skipped, and a run after back-dating the last run takes the changes. The third shows offline and
 * maintenance runs leave the favourites table empty and broadcast error codes. The server is
 * shared by the class, so edits are undone at the end.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import accounts.AccountProvider
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import preferences.PreferencesManager
import java.util.Date

/** The sync activation requests runs through the manifest's sync adapter service into Room; its rules. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class SyncTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }
    private val server get() = SignedIn.server

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Counts rows through Room's open helper with plain SQL.
     */
    private fun count(table: String): Long =
        AppDatabase.shared().openHelper.readableDatabase.query("SELECT count(*) FROM $table").use { it.moveToFirst(); it.getLong(0) }
    /**
     * Empty after activation, each non-empty after the first sync.
     */
    private val content = listOf("complex_contacts", "favorite", "feature", "new_spot", "app_sub_item", "check_in_items")
    private fun firstName(id: Long) = AppDatabase.shared().contactModel().getContact(id).firstName
    private fun favourites(): List<Long> = AppDatabase.shared().openHelper.readableDatabase
        .query("SELECT contactId FROM complex_contacts WHERE isFavorite = 1 ORDER BY contactId").use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }
    /**
     * Every sync_error broadcast so far, in order; a missing code reads as 0.
     */
    private fun errors() = shadowOf(app).broadcastIntents.filter { it.action!!.endsWith(".sync_error") }.map { it.getIntExtra("error_code", 0) }
    private fun network(up: Boolean) = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))

    @Test fun requestedSyncFillsTheDirectoryAndContentAndRegistersThePeriodicSync() {
        Session.activate(server, "anna@example.org")
        assertTrue(content.all { count(it) == 0L })
        val result = SyncFramework.runRequested(app)!!
        assertTrue(!result.hasError())
        content.forEach { assertTrue(it, count(it) > 0) }
        assertEquals("Chloe", firstName(7))
        val finished = shadowOf(app).broadcastIntents.last { it.action!!.endsWith(".sync_finished") }
        assertTrue(finished.getBooleanExtra("data_changed", false))
        // Exactly one periodic sync is registered for the app's account and authority.
        assertEquals(1, ContentResolver.getPeriodicSyncs(AccountProvider.getAccount(app), BaseSyncHelper.getAuthority()).size)
    }

    @Test fun periodicSyncSkipsWithinFiveMinutesOfTheLastThenTakesTheServersChanges() {
        Session.activate(server, "anna@example.org")
        Thread.sleep(1000) // the changes call counts whole seconds: contacts loaded in the sync's second would come again
        SyncFramework.runRequested(app)
        // Before the edits the favourite is contact 6.
        assertEquals(listOf(6L), favourites())
        server.edit("contact", "7", "firstName", "Cleo")
        server.edit("favorite", "1", "contactId", "7") // Anna's favourite is now Chloe, not Ben
        SyncFramework.runPeriodic(app)
        // This periodic run comes right after the requested sync and is skipped, so the old name
        // stays.
        assertEquals("Chloe", firstName(7))
        // Back-dates both the last finish and the recorded start by 16 minutes, past the
        // five-minute window, so the next run goes ahead.
        PreferencesManager().setLastPeriodicFinishTime(Date(System.currentTimeMillis() - 16 * 60_000L))
        records.SyncRecords.recordStart(System.currentTimeMillis() - 16 * 60_000L)
        SyncFramework.runPeriodic(app)
        assertEquals("Cleo", firstName(7))
        assertEquals(listOf(7L), favourites())
        // Restores the shared server's data for the class's other tests.
        server.edit("contact", "7", "firstName", "Chloe")
        server.edit("favorite", "1", "contactId", "6")
    }

    @Test fun offlineSyncReportsNoConnection_maintenanceReportsItsCode() {
        Session.activate(server, "anna@example.org")
        network(false)
        SyncFramework.runRequested(app)
        assertEquals(listOf(-116), errors())
        // The offline run stores nothing.
        assertEquals(0L, count("favorite"))
        network(true)
        PreferencesManager().setMaintenanceMessage("Back at noon")
        // runRequested reset the request count, so a new request is needed for the maintenance
        // run.
        SyncHelper.requestFullSync(app, Session.session())
        SyncFramework.runRequested(app)
        // Broadcasts accumulate, so the second run adds -117 after the earlier -116.
        assertEquals(listOf(-116, -117), errors())
        assertEquals(0L, count("favorite"))
    }
}
