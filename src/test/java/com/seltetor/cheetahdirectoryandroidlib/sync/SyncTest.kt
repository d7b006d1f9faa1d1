package com.seltetor.cheetahdirectoryandroidlib.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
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
import records.SyncRecords
import server.DirectoryServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncFramework.Shadow::class])
class SyncTest {
    companion object {
        lateinit var server: DirectoryServer
        @BeforeClass @JvmStatic fun up() {
            server = DirectoryServer(0, "stubs/server/directory-data.xml").start()
            System.setProperty("members.baseUrl", server.baseUrl())
        }
        @AfterClass @JvmStatic fun down() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private fun count(table: String): Long =
        AppDatabase.shared().openHelper.readableDatabase.query("SELECT count(*) FROM $table").use { it.moveToFirst(); it.getLong(0) }
    private val tables = listOf("contact", "complex_contacts", "groups", "favorite", "feature", "new_spot", "app_sub_item", "check_in_items")
    private fun firstName(id: Long) = AppDatabase.shared().contactModel().getContact(id).firstName
    private fun errors() = shadowOf(app).broadcastIntents.filter { it.action!!.endsWith(".sync_error") }.map { it.getIntExtra("error_code", 0) }

    @Test fun fullSync() {
        Session.activate(server, "anna@example.org")
        println(tables.map { it + "=" + count(it) })
        println("sync " + SyncFramework.runRequested(app))
        println(tables.map { it + "=" + count(it) })
        println(shadowOf(app).broadcastIntents.map { it.action + " " + it.extras })
    }

    @Test fun periodic() {
        Session.activate(server, "anna@example.org")
        SyncFramework.runRequested(app)
        server.edit("contact", "7", "firstName", "Cleo")
        println("periodic " + SyncFramework.runPeriodic(app) + " " + firstName(7))
        PreferencesManager().setLastPeriodicFinishTime(Date(System.currentTimeMillis() - 6 * 60_000L))
        println("periodic " + SyncFramework.runPeriodic(app) + " " + firstName(7))
        SyncRecords.recordStart(System.currentTimeMillis() - 16 * 60_000L)
        PreferencesManager().setLastPeriodicFinishTime(Date(System.currentTimeMillis() - 6 * 60_000L))
        println("periodic " + SyncFramework.runPeriodic(app) + " " + firstName(7))
    }

    @Test fun offlineAndMaintenance() {
        Session.activate(server, "anna@example.org")
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        SyncFramework.runRequested(app)
        println(tables.map { it + "=" + count(it) } + errors())
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        PreferencesManager().setMaintenanceMessage("Back at noon")
        SyncHelper.requestFullSync(app, Session.session())
        SyncFramework.runRequested(app)
        println(tables.map { it + "=" + count(it) } + errors())
    }
}
