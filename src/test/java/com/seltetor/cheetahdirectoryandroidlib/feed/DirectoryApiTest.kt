/*
 * Calls DirectoryApi directly against a DirectoryServer started once for the class. The server's
 * URL is published through the members.baseUrl system property, which the API calls follow. The
 * tests cover the login-code request, code checks with expiry, an incremental sync into Room, a
 * home page refresh into Realm, parsing of an indented XML reply, and the error codes for failing
 * requests. Tests that point members.baseUrl elsewhere restore the server's URL in finally,
 * because later tests read the same property.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed

import android.content.Context
import android.net.ConnectivityManager
import app.homepage.HomePageRefreshTask
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.ServerSyncClient
import com.seltetor.cheetahdirectoryandroidlib.realmdata.GroupDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.UserDataRM
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncExecutor
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import app.sync.stats.SyncStatsTracker
import io.realm.Realm
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesManager
import server.DirectoryServer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Date

/** The directory XML API (DirectoryApi) against the stand-in server, and the failures the loader maps. */
@RunWith(RobolectricTestRunner::class)
class DirectoryApiTest {
    companion object {
        private const val LOGIN = "anna@example.org"
        private lateinit var server: DirectoryServer
        /**
         * Class start time in milliseconds, used to keep the incremental sync time at least 2000
         * ms after it.
         */
        private var started = 0L

        @BeforeClass @JvmStatic fun startServer() {
            started = System.currentTimeMillis()
            server = DirectoryServer(0, "stubs/server/directory-data.xml").start()
            System.setProperty("members.baseUrl", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stopServer() {
            server.stop()
            System.clearProperty("members.baseUrl")
        }
    }

    /** Login-code request, then the code checked and the session stored, as registration/activation do. */
    private fun activate(): Long {
        assertTrue(DirectoryApi.authenticate(LOGIN).isSuccess)
        // Checking the emailed code is a searchContacts call. handleContactLookup stores the
        // session from the reply, and the contact id is read from the first content-values row.
        val reply = DirectoryApi.searchContacts(LOGIN, server.lastCode(LOGIN), null, null)
        assertTrue(reply.message, reply.isSuccess)
        assertTrue(PreferencesManager().handleContactLookup(reply, null).first)
        return reply.contentValues[0].getAsLong("contactid")
    }

    /**
     * Any call that returns instead of throwing fails the test. The trailing 0 is never reached
     * and only gives the try expression the type Int.
     */
    private fun failureCode(): Int = try {
        DirectoryApi.authenticate(LOGIN); fail("no exception"); 0
    } catch (e: CheetahException) { e.code }

    @Test fun loginCodeRequest_sendsCode_orShowsServersRefusal() {
        val sent = DirectoryApi.authenticate(LOGIN)
        assertTrue(sent.isSuccess)
        assertEquals("A code was sent to $LOGIN", sent.message)
        assertTrue(server.lastCode(LOGIN)!!.isNotEmpty())

        // An unknown phone number comes back as an unsuccessful result carrying the server's
        // message, not as an exception.
        val refused = DirectoryApi.authenticateLogin("+15559999999")
        assertFalse(refused.isSuccess)
        assertEquals("No member found with this e-mail address or phone number", refused.message)
    }

    @Test fun activation_expiredAndWrongCodeRefused_rightCodeStoresSession() {
        // A lifetime of 0 ms expires the code before it is checked. finally restores 15*60_000 =
        // 900000 ms.
        server.setCodeTtlMillis(0)
        try {
            DirectoryApi.authenticate(LOGIN)
            val expired = DirectoryApi.searchContacts(LOGIN, server.lastCode(LOGIN), null, null)
            assertFalse(expired.isSuccess)
            assertTrue(expired.data.isExpired)
        } finally {
            server.setCodeTtlMillis(15 * 60_000L)
        }
        DirectoryApi.authenticate(LOGIN)
        val code = server.lastCode(LOGIN)
        // Reversing the code and appending "9" makes a string one character longer, so it never
        // equals the real code, even when the code reads the same backwards.
        val wrong = DirectoryApi.searchContacts(LOGIN, code.reversed() + "9", null, null)
        assertFalse(wrong.isSuccess)
        assertEquals("Invalid code", wrong.message)
        assertFalse(wrong.data.isExpired)

        val right = DirectoryApi.searchContacts(LOGIN, code, null, null)
        assertTrue(right.isSuccess)
        assertEquals(5L, right.data.profile.contactId)
        val values = right.contentValues[0]
        assertEquals(5L, values.getAsLong("contactid"))
        assertTrue(PreferencesManager().handleContactLookup(right, null).first)
        // The token stored by handleContactLookup must decrypt to the one in the reply, and
        // contact id 5 must be saved.
        assertEquals(values.getAsString("token"), PreferencesManager.getDecryptedApiToken())
        assertEquals(5L, PreferencesManager().contactId)
    }

    @Test fun changesSync_writesServerEditIntoRoom_withoutFullReload() {
        start.AppRun.freshProcess() // not an earlier test's database, which the sync filled
        val cid = activate()
        val token = PreferencesManager.getDecryptedApiToken()
        // since is the later of now and class start + 2000 ms. For example, a start at t with now
        // at t+500 gives t+2000. The loop then sleeps until the clock passes since, so the server
        // edit below comes after the stored sync time.
        val since = Date(maxOf(System.currentTimeMillis(), started + 2000))
        // With the full sync marked done and a time set, execute is expected to fetch only changes
        // since that time. That is why contact 6, which did not change, must stay absent from
        // Room.
        PreferencesManager().apply { setIncSyncTime(since); setFullSyncCompleted(true) }
        while (System.currentTimeMillis() <= since.time) Thread.sleep(50)
        assertTrue(server.edit("contact", "7", "lastName", "Dunne"))

        val ctx: Context = RuntimeEnvironment.getApplication()
        SyncExecutor(cid, token, ServerSyncClient(cid, token), SyncStatsTracker(), ctx, false, false).execute()

        val contacts = AppDatabase.shared().contactModel()
        assertEquals("Dunne", contacts.getContact(7L).lastName)
        assertNull(contacts.getContact(6L)) // unchanged since the date: not sent, so no full reload ran
    }

    @Test fun homePageRefresh_storesGroupFeedsInRealm() {
        activate()
        // Realm is emptied after activation so the assertions see only what the refresh writes.
        Realm.getDefaultInstance().apply { beginTransaction(); deleteAll(); commitTransaction() }

        assertTrue(HomePageRefreshTask("home").execute3())

        val realm = Realm.getDefaultInstance()
        // single throws unless exactly one stored group has extGroupId "RSC".
        val club = realm.where(GroupDataRM::class.java).findAll().single { it.extGroupId == "RSC" }
        assertEquals("Welcome aboard", club.greeting)
        assertTrue(club.tileItems.isNotEmpty())
        assertEquals(1, realm.where(UserDataRM::class.java).findAll().count { it.extGroupId == "RSC" })
    }

    @Test fun indentedReply_fieldsHoldOnlyTheirOwnText() {
        // Newlines and indentation sit between the elements. Reading favoriteId as 12 and exists
        // as true requires each field to hold only its own text.
        val reply = "<r>\n  <validRequest>true</validRequest>\n  <favoriteId>12</favoriteId>\n  <exists>true</exists>\n</r>".toByteArray()
        // A local HttpServer on a free port answers every path with that reply. finally stops it
        // and points members.baseUrl back at the shared server.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex -> ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) } }
        http.start()
        try {
            System.setProperty("members.baseUrl", "http://127.0.0.1:${http.address.port}/")
            val added = DirectoryApi.addFavoriteDetailed(5L, "token", 6L, null, null, null).data
            assertEquals(12L, added.first)
            assertTrue(added.second)
        } finally {
            http.stop(0)
            System.setProperty("members.baseUrl", server.baseUrl())
        }
    }

    @Test fun failures_mapToErrorCodes() {
        try {
            // A path the server does not serve must give -5, and a host under .invalid, which does
            // not resolve, must give -118.
            System.setProperty("members.baseUrl", server.baseUrl() + "elsewhere/") // 404 text, not XML
            assertEquals(-5, failureCode())
            System.setProperty("members.baseUrl", "http://no-such-host.invalid/")
            assertEquals(-118, failureCode())
            val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            // The base URL still names the unresolvable host, so getting -116 shows that a missing
            // active network is reported in place of the lookup failure.
            shadowOf(cm).setActiveNetworkInfo(null)
            assertEquals(-116, failureCode())
        } finally {
            System.setProperty("members.baseUrl", server.baseUrl())
        }
    }
}
