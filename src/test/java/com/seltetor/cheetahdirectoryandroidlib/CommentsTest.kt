/*
 * Drives the comments screen end to end under Robolectric. Tapping a feed row's comment button
 * starts CommentsHostActivity for a result, and the test builds that activity from the captured
 * intent. It then reads the listed comments, posts one, and checks that the text reached the
 * server's state. Finally it finishes the host and hands the host's result back to the navigation
 * activity, so the feed row's comment count can be checked. The server starts once per class,
 * while each test activates and closes its own signed-in session around it.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.seltetor.cheetahdirectoryandroidlib.fragment.CommentsFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A feed post's comments read from and posted to the stand-in, through CommentsHostActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class CommentsTest {
    /**
     * These class-level hooks start the server before the first test and stop it after the last,
     * so every test in the class shares one server.
     */
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }

    @Before fun signIn() = SignedIn.activate()
    @After fun close() = SignedIn.close()

    /**
     * Each row is built with getView rather than read from attached children, so rows not laid out
     * still count. A missing adapter gives an empty list, and single() fails the test unless
     * exactly one CommentsFragment is present.
     */
    private fun comments(host: CommentsHostActivity): List<String> {
        val page = host.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().single()
        val list = page.requireView().findViewById<ListView>(android.R.id.list)
        return (0 until (list.adapter?.count ?: 0)).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.comment_text).text.toString()
        }
    }

    @Test fun postedCommentAppearsInTheListAndOnTheServer_andTheFeedCountFollows() {
        val nav = SignedIn.open().get()
        val feed = FeedTest.openFeed(nav)
        FeedTest.row(feed, "Season opening").findViewById<View>(R.id.comment_btn).performClick()
        // The captured intent is used twice: to build the host activity, and later to deliver the
        // host's result back to the navigation activity.
        val request = shadowOf(nav).nextStartedActivityForResult
        val host = SignedIn.open(CommentsHostActivity::class.java, request.intent).get()
        SignedIn.waitUntil { comments(host).isNotEmpty() }
        assertEquals(listOf("Boats are ready."), comments(host))

        val page = host.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().single().requireView()
        page.findViewById<EditText>(R.id.comment_input).setText("Count me in")
        page.findViewById<View>(R.id.send_btn).performClick()
        SignedIn.waitUntil { comments(host).size == 2 }
        assertEquals(listOf("Boats are ready.", "Count me in"), comments(host))
        // Matching the text as an attribute in the server's state dump shows that the comment was
        // sent, not only added to the local list.
        assertTrue(SignedIn.server.state().contains("text=\"Count me in\""))

        page.findViewById<View>(R.id.back_btn).performClick()
        SignedIn.idle(1000)
        assertTrue(host.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        // Robolectric does not pass a finished activity's result back by itself. receiveResult
        // hands over the host's code and intent, and the row is then expected to read 2: the one
        // existing comment plus the posted one.
        shadowOf(nav).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(host).resultIntent)
        SignedIn.idle(300)
        assertEquals("2", FeedTest.row(feed, "Season opening").findViewById<TextView>(R.id.comment_count).text.toString())
    }
}
