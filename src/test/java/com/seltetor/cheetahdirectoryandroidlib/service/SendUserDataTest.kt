package com.seltetor.cheetahdirectoryandroidlib.service

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity
import com.seltetor.cheetahdirectoryandroidlib.sync.Session
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncFramework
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
import server.DirectoryServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncFramework.Shadow::class])
class SendUserDataTest {
    companion object {
        lateinit var server: DirectoryServer
        @BeforeClass @JvmStatic fun up() {
            server = DirectoryServer(0, "stubs/server/directory-data.xml").start()
            System.setProperty("members.baseUrl", server.baseUrl())
        }
        @AfterClass @JvmStatic fun down() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle(ms: Long = 500) {
        for (i in 0 until ms / 50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
    }
    private fun updates() = Regex("<update ").findAll(server.state()).count()

    @Test fun navigationStartUploads() {
        Session.activate(server, "anna@example.org")
        SyncFramework.runRequested(app)
        Robolectric.buildActivity(NavigationActivity::class.java).setup()
        idle()
        var started: Intent? = shadowOf(app).nextStartedService
        println("started $started ${started?.extras}")
        val before = updates()
        Robolectric.buildService(SendUserDataIntentService::class.java, started).create().startCommand(0, 1)
        for (i in 0 until 100) { if (updates() > before) break; idle(100) }
        println(server.state().lines().filter { it.contains("<update") })
        // connectivity relay
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle()
        println("after off " + shadowOf(app).nextStartedService)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle()
        println("after on " + shadowOf(app).nextStartedService)
    }
}
