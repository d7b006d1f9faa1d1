/*
 * Exercises NavigationActivity's screens under Robolectric against the test server: contacts and
 * search, a contact page, the filter panel, the profile, groups, a deep link and the
 * first-entrance rating dialog. Each test activates a session through signIn, which can run the
 * requested sync before building the activity, or activates directly. It then drives views by
 * hand, advancing the main looper with idle and polling with waitFor. Helpers take the current
 * page from content_frame and gather only visible texts, so assertions match what is on screen.
 * Effects on the server are checked against its textual state dump.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.alerts.HomePageFragment
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactsFilterFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactsPagingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.FavoritesListFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupListingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupPrivateFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.ProfileFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.WebFragment
import com.seltetor.cheetahdirectoryandroidlib.sync.Session
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncFramework
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The navigation host, contacts, contact page, my profile and groups: signed in as Anna after activation. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class DirectoryScreensTest {
    /**
     * The server starts once for the whole class, so all tests see the same server data.
     */
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }
    /**
     * No per-test setup hook exists; each test activates its own session through signIn or
     * Session.activate.
     */
    @After fun close() = SignedIn.close()
    private val server get() = SignedIn.server

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs ms / 50 steps, each advancing the main looper by 50 ms and then sleeping 5 ms of real
     * time, so work on other threads can finish and post back. For example, the default 1000 gives
     * 20 steps, idle(50) gives one step, and any value under 50 gives none because of integer
     * division.
     */
    private fun idle(ms: Long = 1000) {
        for (i in 0 until ms / 50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
    }

    /**
     * Checks the condition up to 200 times, with idle(50) and a 20 ms sleep after each miss. It
     * returns quietly if the condition never holds, so callers assert afterwards.
     */
    private fun waitFor(cond: () -> Boolean) {
        for (i in 0 until 200) { if (cond()) return; idle(50); Thread.sleep(20) }
    }

    /** Activation, then the navigation screen as DirectoryEntryPoint opens it; [synced]: the requested sync ran first. */
    private fun signIn(synced: Boolean = true, intent: Intent = Intent(app, NavigationActivity::class.java)): NavigationActivity {
        Session.activate(server, "anna@example.org")
        // With synced = false the database has no contacts yet, which the first test relies on to
        // see an empty list.
        if (synced) SyncFramework.runRequested(app)
        // setup() takes the activity through create, start, resume and visible. The controller is
        // also recorded in SignedIn.opened.
        val nav = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().also { SignedIn.opened.add(it) }.get()
        idle()
        return nav
    }

    /**
     * The page is whichever fragment sits in content_frame; the !! fails the test when that
     * container is empty.
     */
    private fun page(nav: NavigationActivity): Fragment = nav.supportFragmentManager.findFragmentById(R.id.content_frame)!!

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. Buttons and EditTexts are TextViews, so their text counts too. A GONE phone row
     * therefore contributes nothing.
     */
    private fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only the grid's attached children are searched, so a tile scrolled out of view is not found,
     * and first throws when no tile has that title.
     */
    private fun tapTile(nav: NavigationActivity, title: String) {
        val grid = page(nav).requireView().findViewById<RecyclerView>(R.id.recyclerview)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == title }.performClick()
        idle()
    }

    /** The contact names of the list on screen (letter headers left out). */
    @Suppress("UNCHECKED_CAST")
    private fun listed(nav: NavigationActivity): List<String> {
        val rv = page(nav).requireView().findViewById<RecyclerView>(R.id.fast_scroll_rv)
        // Reads the paged adapter's snapshot rather than views, so all loaded items count whether
        // laid out or not. A null currentList gives an empty list.
        val items = (rv.adapter as PagedListAdapter<ComplexContact, *>).currentList?.snapshot().orEmpty()
        // Null placeholders are dropped, and so are items whose contactId is -1.
        return items.filterNotNull().filter { it.contactId != -1L }.map { it.firstName }
    }

    private fun back(nav: NavigationActivity) {
        // Both key-down and key-up are sent, so the activity sees one complete back press.
        nav.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        nav.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    private fun clickRow(list: ListView, text: String) {
        // Picks the first row whose visible texts contain the given text; first throws if no row
        // matches.
        val i = (0 until list.adapter.count).first { texts(list.adapter.getView(it, null, list)).contains(text) }
        // performItemClick passes the position and adapter id to the list's item click listener,
        // just as a tap on that row would.
        list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
        idle()
    }

    @Test fun syncFillsContactsListSearchNarrowsItAndBackReturnsHome() {
        val nav = signIn(synced = false)
        tapTile(nav, "Contacts")
        assertTrue(page(nav) is ContactsPagingFragment)
        // Contacts only arrive with the sync, which this test has not run yet.
        assertEquals(listOf<String>(), listed(nav))

        SyncFramework.runRequested(app)
        idle()
        assertEquals(listOf("Anna", "Dani", "Ben", "Chloe"), listed(nav))

        // With submit false, setQuery still fires the query-text listener, so the list narrows
        // without pressing search.
        page(nav).requireView().findViewById<SearchView>(R.id.searchbox).setQuery("Berg", false)
        idle()
        assertEquals(listOf("Anna", "Dani"), listed(nav))

        // The first back returns from the contacts page to the home page; the second, with nothing
        // left to pop, finishes the activity.
        back(nav)
        assertTrue(page(nav) is HomePageFragment)
        back(nav)
        assertTrue(nav.isFinishing)
    }

    @Test fun contactPageShowsTheServersDataAndItsFavouriteToggleChangesTheServer() {
        val nav = signIn()
        tapTile(nav, "Contacts")
        val rv = page(nav).requireView().findViewById<RecyclerView>(R.id.fast_scroll_rv)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).any { t -> t.startsWith("Ben") } }.performClick()
        idle(1500)
        val contact = page(nav)
        assertTrue(contact is ContactFragment)
        val shown = texts(contact.view)
        assertTrue(shown.toString(), shown.containsAll(listOf("ben@example.org", "+15550100006")))
        assertFalse(shown.contains("+15550200006")) // Ben hides his work phone

        contact.requireView().findViewById<View>(R.id.action_email).performClick()
        // nextStartedActivity takes the most recent started intent off the shadow's queue, so each
        // intent is read only once.
        val mail = shadowOf(nav).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("ben@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        val fav = contact.requireView().findViewById<ToggleButton>(R.id.add_to_faves)
        assertTrue(fav.isChecked) // Anna's favourite on the server
        fav.performClick()
        idle(2000)
        // Unchecking must remove the favorite element for contact 6 from the server. Checking
        // again must restore it and leave the toggle checked.
        assertFalse(server.state().contains("<favorite contactId=\"6\""))
        fav.performClick()
        idle(2000)
        assertTrue(fav.isChecked)
        assertTrue(server.state().contains("<favorite contactId=\"6\""))

        back(nav)
        assertTrue(page(nav) is ContactsPagingFragment)
    }

    @Test fun filterPanelInTheSidePaneNarrowsTheListToFavourites() {
        val nav = signIn()
        tapTile(nav, "Contacts")
        // The menu item is delivered directly as a RoboMenuItem carrying the filter id, without
        // inflating or tapping the toolbar.
        nav.onOptionsItemSelected(RoboMenuItem(R.id.filter_btn))
        idle()
        val panel = nav.supportFragmentManager.findFragmentById(R.id.drawer)
        assertTrue(panel is ContactsFilterFragment)
        val view = panel!!.requireView()

        // a filter row opens the host's choice list at the bottom; the choice comes back to the panel
        view.findViewById<View>(R.id.filter_2).performClick()
        idle()
        val choices = nav.supportFragmentManager.findFragmentByTag("bottom")!!.requireView().findViewById<ListView>(R.id.task_list)
        clickRow(choices, "Commodore")
        assertEquals("Commodore", view.findViewById<TextView>(R.id.filter_2).text.toString())
        // Picking a choice also removes the "bottom" fragment.
        assertTrue(nav.supportFragmentManager.findFragmentByTag("bottom") == null)

        view.findViewById<View>(R.id.filter_2).performClick()
        idle()
        clickRow(nav.supportFragmentManager.findFragmentByTag("bottom")!!.requireView().findViewById(R.id.task_list), "All")
        // The switch gets a raw ACTION_DOWN touch at (1, 1) rather than performClick. Together
        // with filter_2 reset to "All", applying leaves only the favourite contact.
        view.findViewById<View>(R.id.rightSwitch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.findViewById<View>(R.id.applyBtn).performClick()
        idle()
        assertEquals(listOf("Ben"), listed(nav))
    }

    @Test fun myProfileShowsMyGroupsAndAGroupOpensItsContacts() {
        // The "view" extra set to "profile" makes the activity open on the profile instead of the
        // home page.
        val nav = signIn(intent = Intent(app, NavigationActivity::class.java).putExtra("view", "profile"))
        waitFor { page(nav) is ProfileFragment }
        assertTrue(page(nav) is ProfileFragment)
        val list = page(nav).requireView().findViewById<ListView>(android.R.id.list)
        val rows = (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
        assertTrue(rows.toString(), rows.containsAll(listOf("Anna Berg", "anna@example.org", "Groups", "Racing team")))

        // Refresh asks first; Yes requests the full sync, which brings the server's change (the last sync is 16 minutes old).
        server.edit("contact", "5", "preferredName", "Annie")
        // Refers to records.SyncRecords by its full name, since it is not imported, and backdates
        // the last sync start.
        records.SyncRecords.recordStart(System.currentTimeMillis() - 16 * 60_000L)
        page(nav).requireView().findViewById<View>(R.id.refresh_button).performClick()
        // getLatestDialog returns the last dialog shown; the cast fails if the refresh showed
        // anything other than an appcompat AlertDialog.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(nav.getString(R.string.sync_refresh_profile_dialog_message), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // runRequested runs what is pending and must return non-null here, while the same call in
        // signIn ignores its result.
        assertNotNull(SyncFramework.runRequested(app))
        // waitFor never fails by itself, so the same condition is asserted again below.
        waitFor { (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }.contains("Annie Berg") }
        val after = (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }
        assertTrue(after.toString(), after.contains("Annie Berg"))

        // Tapping a group row on the profile moves to a contacts list limited to that group's
        // members.
        clickRow(list, "Racing team")
        assertEquals(listOf("Anna", "Ben"), listed(nav))
    }

    @Test fun profileEditOpensAGroupsPrivacyListWhereATapHidesTheAttributeAtTheServer() {
        val nav = signIn(intent = Intent(app, NavigationActivity::class.java).putExtra("view", "profile"))
        waitFor { page(nav) is ProfileFragment }
        val profile = page(nav).requireView()
        val list = profile.findViewById<ListView>(android.R.id.list)
        (profile.findViewById<ToggleButton>(R.id.toggle_edit) ?: list.adapter.getView(0, null, list).findViewById(R.id.toggle_edit)).performClick()
        idle()
        clickRow(list, "Rallario Sailing Club")
        assertTrue(page(nav) is GroupPrivateFragment)
        val privacy = page(nav).requireView().findViewById<ListView>(android.R.id.list)
        clickRow(privacy, "anna@example.org")
        // The [^>]* parts keep the match inside one attrgroup tag, and attributeId must come
        // before private within that tag.
        waitFor { Regex("<attrgroup[^>]*attributeId=\"501\"[^>]*private=\"true\"").containsMatchIn(server.state()) }
        assertTrue(Regex("<attrgroup[^>]*attributeId=\"501\"[^>]*private=\"true\"").containsMatchIn(server.state()))
        idle()
        // Rows are rebuilt after the server change, and the tapped attribute's row must now carry
        // the hidden marker text.
        val row = (0 until privacy.adapter.count).map { texts(privacy.adapter.getView(it, null, privacy)) }.first { it.contains("anna@example.org") }
        assertTrue(row.toString(), row.contains(nav.getString(R.string.contact_attr_hidden)))
    }

    @Test fun favouritesTileListsMyFavouritesOnly() {
        val nav = signIn()
        // The Favourites and Board tiles sit behind the More tile's submenu, so More is tapped
        // first.
        tapTile(nav, "More")
        tapTile(nav, "Favourites")
        assertTrue(page(nav) is FavoritesListFragment)
        assertEquals(listOf("Ben"), listed(nav))
    }

    @Test fun groupListingOpensTheContactsOfAGroup() {
        val nav = signIn()
        tapTile(nav, "More")
        tapTile(nav, "Board")
        assertTrue(page(nav) is GroupListingFragment)
        val list = page(nav).requireView().findViewById<ListView>(android.R.id.list)
        clickRow(list, "Rallario Sailing Club")
        assertEquals(listOf("Anna", "Dani", "Ben", "Chloe"), listed(nav))
        // The page's visible texts must include the group name and the subgroup name joined by a
        // comma.
        assertTrue(texts(page(nav).view).contains("Rallario Sailing Club, Racing team"))
    }

    @Test fun theDrawerOpensAGroupApplicationByName() {
        // The deep link extra is a JSON string. The expected result is a WebFragment whose url
        // argument starts with the server's apps/110/ path and carries a hash parameter.
        val link = "{\"title\":\"Rules\",\"msg\":\"New rules\",\"tag\":\"t1\",\"feature\":\"Club rules\",\"groupId\":\"10\"}"
        val nav = signIn(intent = Intent(app, NavigationActivity::class.java).putExtra("deep_link", link))
        waitFor { page(nav) is WebFragment }
        val web = page(nav)
        assertTrue(web is WebFragment)
        val url = web.requireArguments().getString("url")!!
        assertTrue(url, url.startsWith(server.baseUrl() + "apps/110/") && url.contains("hash="))
        // Back from a deep-linked page lands on the home page rather than finishing the activity.
        back(nav)
        assertTrue(page(nav) is HomePageFragment)
    }

    @Test fun firstEntranceOffersRatingWhoseHelpOpensTheSuggestionFormAndTheLogIsShared() {
        // Activates directly instead of calling signIn, so no sync runs before the activity is
        // created.
        Session.activate(server, "anna@example.org")
        val intent = Intent(app, NavigationActivity::class.java).putExtra("first-entrance", true)
        val nav = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().also { SignedIn.opened.add(it) }.get()
        idle()
        // The rating dialog is not shown on creation; it appears only once the sync has run.
        assertTrue(nav.supportFragmentManager.findFragmentByTag("rate_dialog") == null)
        SyncFramework.runRequested(app)
        idle()
        val rate = nav.supportFragmentManager.findFragmentByTag("rate_dialog") as DialogFragment
        (rate.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(nav.getString(R.string.sugestion_form_address), shadowOf(nav).nextStartedActivity.dataString)

        nav.onOptionsItemSelected(RoboMenuItem(R.id.share_log))
        // share_log starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
        // Its stream URI must end with /logs.csv.
        val send = shadowOf(nav).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("/logs.csv"))
    }
}
