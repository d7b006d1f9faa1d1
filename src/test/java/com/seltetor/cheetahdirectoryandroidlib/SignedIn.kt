package com.seltetor.cheetahdirectoryandroidlib

import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import accounts.AccountProvider
import app.alerts.AlertPopupManager
import app.homepage.RegisterUserTask
import app.sync.adapter.SyncAdapter
import com.mikepenz.iconics.Iconics
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.sync.BaseSyncHelper
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import preferences.PreferencesManager
import server.DirectoryServer
import java.time.Duration

/**
 * The app signed in against the stand-in server the way activation leaves it (RegisterUserTask, then the
 * full sync ActivationFragment requests, run by the sync adapter as the system would), then NavigationActivity.
 */
object SignedIn {
    const val LOGIN = "anna@example.org"
    lateinit var server: DirectoryServer

    fun startServer() {
        server = DirectoryServer(0, "stubs/server/directory-data.xml").start()
        System.setProperty("members.baseUrl", server.baseUrl())
    }

    fun stopServer() {
        server.stop()
        System.clearProperty("members.baseUrl")
    }

    fun activate() {
        val app = RuntimeEnvironment.getApplication()
        Iconics.init(app) // what iconics-core's content provider does at process start on a phone
        // A fresh install: the Realm stand-in and the popup manager live as long as the test JVM.
        Realm.getDefaultInstance().run { beginTransaction(); deleteAll(); commitTransaction() }
        AlertPopupManager.currentAlert = null
        assertTrue(DirectoryApi.authenticate(LOGIN).isSuccess)
        PreferencesManager().saveActivation(PreferencesManager.ActivationMethod.EMAIL, LOGIN)
        assertTrue(RegisterUserTask("ActivationFragment", server.lastCode(LOGIN), LOGIN, "email", null, null).execute3())
        val session = Bundle()
        session.putString("token", PreferencesManager.getDecryptedApiToken())
        session.putLong("myContactId", PreferencesManager().contactId!!)
        SyncHelper.requestFullSync(app, session)
        runRequestedSync()
        idle(3000)
    }

    /** Runs the sync the app last asked the system for. */
    fun runRequestedSync() {
        val app = RuntimeEnvironment.getApplication()
        val account = AccountProvider.getAccount(app)
        val extras = ShadowContentResolver.getStatus(account, BaseSyncHelper.getAuthority()).syncExtras
        SyncAdapter(app, false).onPerformSync(account, extras, BaseSyncHelper.getAuthority(), null, SyncResult())
    }

    /** The activities a test opened, ended by [close]. */
    val opened = mutableListOf<ActivityController<*>>()

    fun open(): ActivityController<NavigationActivity> = open(NavigationActivity::class.java, null)

    fun <A : android.app.Activity> open(type: Class<A>, intent: android.content.Intent?): ActivityController<A> {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        idle(500)
        return controller
    }

    /** Ends the activities a test opened, as leaving the app would (the app keeps the last host in a static). */
    fun close() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** Advances the main looper's clock by [ms], letting background threads post their results. */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(100, left)))
            left -= 100
            Thread.sleep(5)
        }
    }

    /** Idles until [done] holds (background work finished), at most [ms] of real time. */
    fun waitUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Visible texts under [view], in layout order. */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
