package com.seltetor.cheetahdirectoryandroidlib

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.checkin.ActivityFeedFragment
import app.checkin.CalendarFragment
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.rallario.members.gcmservice.DCGCMService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import accounts.AccountProvider
import com.seltetor.cheetahdirectoryandroidlib.sync.BaseSyncHelper

/** Firebase messaging through DCGCMService: the token reaches the stand-in, messages are shown or acted on. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class, PlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common"])
class PushTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }

    /** Firebase keeps its apps and token store in statics that outlive a test's Application in this JVM: dropped, as in a new process. */
    @Before fun firebase() {
        FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
        FirebaseApp.clearInstancesForTest(); FirebaseApp.initializeApp(app)
    }
    @After fun close() = SignedIn.close()

    private val app get() = RuntimeEnvironment.getApplication()
    private fun service() = Robolectric.buildService(DCGCMService::class.java).create().get()
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The registration token Firebase messaging keeps for this app, as it stores it before calling onNewToken. */
    private fun firebaseHasToken(token: String) {
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        val entry = JSONObject().put("token", token).put("appVersion", version).put("timestamp", System.currentTimeMillis())
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", entry.toString()).commit()
    }

    private fun serverHasToken(token: String) = SignedIn.server.state().contains("<pushToken registered=\"") &&
        SignedIn.server.state().contains("value=\"$token\"")

    @Test fun refreshedTokenReachesTheServer() {
        firebaseHasToken("fcm-first")
        SignedIn.activate() // the full sync registers the token Firebase has
        SignedIn.waitUntil { serverHasToken("fcm-first") }

        firebaseHasToken("fcm-second")
        service().onNewToken("fcm-second")
        SignedIn.waitUntil { serverHasToken("fcm-second") }
    }

    @Test fun deepLinkAndPlainMessagesShown_dataMessageSyncs_linkOpensItsFeature_channelsFollowTheServer() {
        SignedIn.activate()
        val nav = SignedIn.open().get()
        // After a sync the host brings the device's channels in line with the server's list.
        SignedIn.runRequestedSync()
        SignedIn.waitUntil { app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
            .containsAll(listOf("club-news", "alerts", "racing")) }

        // A deep link to a feature of the menu opens at once in the open host.
        val live = """{"title":"New post","msg":"Season opening","tag":"news","feature":"activity","groupId":"10"}"""
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("deep_link", live).build())
        SignedIn.idle(300)
        assertTrue(nav.supportFragmentManager.findFragmentById(R.id.content_frame) is ActivityFeedFragment)

        val link = """{"title":"Race day","msg":"Entries are open","tag":"race","feature":"calendar","groupId":"10"}"""
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("deep_link", link).build())
        val plain = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Club news").addData("gcm.n.body", "Pontoon closed").build()
        service().onMessageReceived(plain)
        val requested = ShadowContentResolver.getStatus(AccountProvider.getAccount(app), BaseSyncHelper.getAuthority()).syncRequests
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("data", """{"homepage":[{"id":1}]}""").build())
        // A data message is acted on (a sync), not shown.
        assertEquals(requested + 1, ShadowContentResolver.getStatus(AccountProvider.getAccount(app), BaseSyncHelper.getAuthority()).syncRequests)
        assertEquals(setOf("New post", "Race day", "Club news"), notifications().map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        val shown = notifications().first { it.extras.getString(Notification.EXTRA_TITLE) == "Race day" }
        assertEquals("Race day", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Entries are open", shown.extras.getString(Notification.EXTRA_TEXT))

        // The tap opens the launcher with the payload, which start-up hands to the navigation host.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(link, tap.getStringExtra("deep_link"))
        val host = SignedIn.open(NavigationActivity::class.java,
            android.content.Intent(app, NavigationActivity::class.java).putExtras(tap.extras!!)).get()
        SignedIn.idle(500)
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.content_frame) is CalendarFragment)
    }
}
