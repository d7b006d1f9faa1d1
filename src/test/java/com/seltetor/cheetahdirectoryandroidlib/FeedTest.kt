/*
 * Tests the activity feed: listing posts, liking, posting, filtering and pull to refresh. The
 * companion helpers open the feed from the home page's News tile, read the paged adapter's items
 * and return a post's row view; CommentsTest reuses them. Each test restarts the server and
 * enables a feature before activating, so posts, likes and edits made by one test never reach the
 * next. Afterwards the session closes before the server stops. Likes are checked both in the row's
 * counters and by counting like elements inside the post's item in the server's state dump.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.view.View
import android.widget.EditText
import android.webkit.WebView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.checkin.ActivityFeedFragment
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The activity feed lists the stand-in's posts; like and unlike reach the stand-in and show in the row. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class FeedTest {
    companion object {
        /** Opens the feed the way the user does: the home page's "News" tile. */
        fun openFeed(nav: NavigationActivity): RecyclerView {
            // This runs while the home page is shown. The feed's own list has the same id, so
            // after opening, the list is taken from the fragment instead.
            val grid = nav.findViewById<RecyclerView>(R.id.recyclerview)
            (0 until grid.childCount).map { grid.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_title).text == "News" }.performClick()
            SignedIn.idle(300)
            val page = nav.supportFragmentManager.findFragmentById(R.id.content_frame)
            assertTrue(page is ActivityFeedFragment)
            val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
            // The helper returns only once the feed has items.
            SignedIn.waitUntil { items(list).isNotEmpty() }
            return list
        }

        @Suppress("UNCHECKED_CAST")
        fun items(list: RecyclerView): List<AppSubItem> =
            (list.adapter as PagedListAdapter<AppSubItem, *>).currentList?.filterNotNull() ?: emptyList()

        /** The row of the named post, scrolled into view. */
        fun row(list: RecyclerView, name: String): View {
            // An unknown name gives -1, for which no view holder exists, so the !! below fails the
            // test.
            val position = items(list).indexOfFirst { it.name == name }
            // Only positions that are laid out have a view holder, so the row is scrolled in and
            // the looper is advanced before the lookup.
            list.scrollToPosition(position)
            SignedIn.idle(100)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
    }

    @Before fun signIn() {
        SignedIn.startServer() // each test changes the server's data
        // The club's feed takes posts (feature activityfeedallowposts).
        SignedIn.server.edit("feature", "4", "name", "activityfeedallowposts")
        SignedIn.server.edit("feature", "4", "enabled", "1")
        SignedIn.activate()
    }
    @After fun close() {
        SignedIn.close()
        SignedIn.stopServer()
    }

    /**
     * Takes the item's element from its opening tag with that id to the first closing tag;
     * DOT_MATCHES_ALL lets the match cross lines. Splitting on "<like " gives one piece more than
     * there are likes, so two likes give 3 pieces and the count 2.
     */
    private fun serverLikes(item: String) =
        Regex("<item [^>]*id=\"$item\".*?</item>", RegexOption.DOT_MATCHES_ALL).find(SignedIn.server.state())!!.value
            .split("<like ").size - 1

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test fun listsTheGroupsPosts_likeAndUnlikeChangeTheCountOnTheServer() {
        val list = openFeed(SignedIn.open().get())
        assertEquals(listOf("Guest skipper", "New pontoon", "Season opening"), items(list).map { it.name })
        assertEquals("2", text(row(list, "Season opening"), R.id.like_count))

        row(list, "Season opening").findViewById<View>(R.id.like_btn).performClick()
        // Both the server and the row must reach 3 before the button text is checked.
        SignedIn.waitUntil { serverLikes("p1") == 3 && text(row(list, "Season opening"), R.id.like_count) == "3" }
        assertEquals("Unlike", text(row(list, "Season opening"), R.id.like_btn_txt))

        row(list, "Season opening").findViewById<View>(R.id.like_btn).performClick()
        SignedIn.waitUntil { serverLikes("p1") == 2 && text(row(list, "Season opening"), R.id.like_count) == "2" }
        assertEquals("Like", text(row(list, "Season opening"), R.id.like_btn_txt))
    }

    /** The feed's list as shown now (a new view after another screen was over it). */
    private fun shownList(nav: NavigationActivity): RecyclerView =
        (nav.supportFragmentManager.findFragmentById(R.id.content_frame) as ActivityFeedFragment).requireView()
            .findViewById(R.id.recyclerview)

    @Test fun eachPostGoesToTheServerAndHeadsTheFeedShownAgain() {
        val nav = SignedIn.open().get()
        openFeed(nav)
        for ((title, text) in listOf("Lost and found" to "A blue jacket at the slipway", "Regatta" to "Entries close Friday")) {
            // The post button belongs to the activity and opens the post screen in content_frame.
            nav.findViewById<View>(R.id.post).performClick()
            SignedIn.idle(300)
            val picker = nav.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
            picker.findViewById<EditText>(R.id.picker_title).setText(title)
            picker.findViewById<EditText>(R.id.picker_message).setText(text)
            picker.findViewById<View>(R.id.picker_send).performClick()
            SignedIn.waitUntil { nav.supportFragmentManager.findFragmentById(R.id.content_frame) is ActivityFeedFragment }
            // Newest first: a post in the same second as the previous one may list just below it.
            SignedIn.waitUntil { shownList(nav).adapter != null && title in items(shownList(nav)).take(2).map { it.name } }
            assertTrue(SignedIn.server.state().contains("description=\"$text\""))
        }
    }

    /** Each filter change replaces the previous one: a later change in Room still shows the filter applied last. */
    @Test fun theListFollowsTheFilterAppliedLast() {
        val nav = SignedIn.open().get()
        val list = openFeed(nav)
        val feed = nav.supportFragmentManager.findFragmentById(R.id.content_frame) as ActivityFeedFragment
        for ((type, shown) in listOf("photo" to listOf("New pontoon"), "post" to listOf("Guest skipper", "Season opening"),
                "photo" to listOf("New pontoon"))) {
            // The filter result is delivered directly with code 0 and a list whose second entry is
            // the item type.
            feed.onRightMenuResult(0, listOf("", type))
            SignedIn.waitUntil { items(list).map { it.name } == shown }
        }
        // A null result clears the filter, bringing back all three posts.
        feed.onRightMenuResult(0, null)
        SignedIn.waitUntil { items(list).size == 3 }
        // Each click toggles the like, giving 3, 2, 3. After each change, the unfiltered list must
        // keep all three posts in the same order.
        for (likes in listOf(3, 2, 3)) { // each like changes the item in Room
            row(list, "Season opening").findViewById<View>(R.id.like_btn).performClick()
            SignedIn.waitUntil { serverLikes("p1") == likes && text(row(list, "Season opening"), R.id.like_count) == "$likes" }
            SignedIn.idle(1000)
            assertEquals(listOf("Guest skipper", "New pontoon", "Season opening"), items(list).map { it.name })
        }
    }

    /** A file on the app's own server, new after a pull to refresh, opens in FileActivity. */
    @Test fun pullToRefreshBringsTheServersChange_fileOpensInTheFileViewer() {
        val nav = SignedIn.open().get()
        val list = openFeed(nav)
        val url = SignedIn.server.baseUrl() + "files/pontoon-plan.pdf"
        // These edits turn post p2 into a file post pointing at a URL on the same server.
        SignedIn.server.edit("item", "p2", "type", "file")
        SignedIn.server.edit("item", "p2", "url", url)

        (nav.supportFragmentManager.findFragmentById(R.id.content_frame) as ActivityFeedFragment).onRefresh() // the swipe
        // The sync requested by the refresh is run explicitly, and the row is then awaited until
        // its type reads "file".
        SignedIn.runRequestedSync()
        SignedIn.waitUntil { items(list).first { it.name == "New pontoon" }.type == "file" }

        row(list, "New pontoon").performClick()
        val viewer = shadowOf(nav).nextStartedActivity
        assertEquals(FileActivity::class.java.name, viewer.component!!.className)
        // FileActivity is built from the captured intent; its WebView must have loaded the file
        // URL, and its title must be the post's name.
        val file = SignedIn.open(FileActivity::class.java, viewer).get()
        assertEquals(url, shadowOf(file.findViewById<WebView>(R.id.fileview)).lastLoadedUrl)
        assertEquals("New pontoon", file.actionBar!!.title)
    }
}
