/*
 * Tests the calendar page opened from the signed-in home screen, using the shared server. The list
 * shows the group's events in date order, and the filter panel's month and category choices narrow
 * it. An empty result shows its empty text after a full sync, and an event with a page opens it in
 * the web view. Before signing in, the setup moves three events to fixed days of the next two
 * months, counted from now in UTC, so the month filters always find the same events. events()
 * reads names from the paged adapter, and pickFilter() goes through the panel, the choice list and
 * the apply button in that order.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.checkin.CalendarFragment
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.fragment.AuthWebFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.TaskListFragment
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The calendar lists the group's events; the filter panel's month picks the events of that month. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class CalendarTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }

    /**
     * The text form used for the server's date fields, in UTC.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Day 1 is set before the months are added, so a date such as the 31st cannot roll over;
     * month(1) is the first of next month at 10:00 UTC.
     */
    private fun month(add: Int) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10); add(Calendar.MONTH, add)
    }
    /**
     * Works on a clone so the shared month is not changed; day(month(1), 20) is the 20th of next
     * month at 10:00.
     */
    private fun day(month: Calendar, day: Int) = utc.format((month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) }.time)
    /**
     * Formatted in the default locale, the way the month choices are expected to be labelled.
     */
    private fun label(month: Calendar) = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.time)

    @Before fun signIn() {
        // Club events: two next month, one the month after.
        SignedIn.server.edit("item", "e1", "date_inst", day(month(1), 5))
        SignedIn.server.edit("item", "e3", "date_inst", day(month(1), 20))
        SignedIn.server.edit("item", "e2", "date_inst", day(month(2), 10))
        // Gives e1 a page under the server's base URL, opened at the end of the test.
        SignedIn.server.edit("item", "e1", "url", SignedIn.server.baseUrl() + "apps/102/?event=e1")
        SignedIn.activate()
    }

    @After fun close() = SignedIn.close()

    @Suppress("UNCHECKED_CAST")
    private fun events(page: CalendarFragment): List<String> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = list.adapter as PagedListAdapter<AppSubItem.WithCalPagingInfo, *>
        // Null entries of the paged list are skipped; before a list is submitted the result is
        // empty.
        return adapter.currentList?.mapNotNull { it?.appSubItem?.name } ?: emptyList()
    }

    private fun pickFilter(nav: NavigationActivity, label: String, filter: Int = R.id.filter_1) {
        val panel = nav.findViewById<View>(R.id.drawer)
        // Waits until the panel has filled in the filter's label before opening it.
        SignedIn.waitUntil { panel.findViewById<TextView>(filter).text.isNotEmpty() }
        panel.findViewById<View>(filter).performClick()
        SignedIn.idle(300)
        val choices = (nav.supportFragmentManager.findFragmentByTag("bottom") as TaskListFragment)
            .requireView().findViewById<ListView>(R.id.task_list)
        // first() throws when no choice equals label exactly.
        val position = (0 until choices.adapter.count).first { choices.adapter.getItem(it) == label }
        choices.performItemClick(null, position, position.toLong())
        SignedIn.idle(300)
        // The choice is then applied with the panel's apply button.
        panel.findViewById<View>(R.id.applyBtn).performClick()
        SignedIn.idle(300)
    }

    @Test fun listsTheGroupsEvents_theEventsOfTheChosenMonth_andAnEventOpensItsPage() {
        val nav = SignedIn.open().get()
        val grid = nav.findViewById<RecyclerView>(R.id.recyclerview)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == "Events" }.performClick()
        SignedIn.idle(300)
        val page = nav.supportFragmentManager.findFragmentById(R.id.content_frame) as CalendarFragment
        SignedIn.waitUntil { events(page).size == 3 }
        assertEquals(listOf("Season opening", "Work party", "Annual meeting"), events(page)) // by date, racing team's not

        pickFilter(nav, label(month(2)))
        SignedIn.waitUntil { events(page) == listOf("Annual meeting") }
        // None of that month's events is social: once a full sync ends, the empty list shows its text.
        pickFilter(nav, "social", R.id.filter_2)
        SignedIn.waitUntil { events(page).isEmpty() }
        // Sends the end of a full sync by hand, since the empty text waits for it.
        SyncHelper(nav).broadcastSyncFinished(nav, SyncHelper.SyncType.Everything, false, true)
        SignedIn.idle(300)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.loading_pbar).visibility)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.empty_info).visibility)
        // The category goes back to all before the month changes; otherwise next month's events
        // would still be filtered by social.
        pickFilter(nav, nav.getString(R.string.filter_all), R.id.filter_2)
        pickFilter(nav, label(month(1)))
        SignedIn.waitUntil { events(page) == listOf("Season opening", "Work party") }

        // An event with a page opens it in the signed-in web view.
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        @Suppress("UNCHECKED_CAST")
        val rows = (list.adapter as PagedListAdapter<AppSubItem.WithCalPagingInfo, *>).currentList!!
        val position = rows.indexOfFirst { it?.appSubItem?.name == "Season opening" }
        // Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for a
        // position with no view.
        list.scrollToPosition(position)
        SignedIn.idle(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        SignedIn.waitUntil { nav.supportFragmentManager.findFragmentById(R.id.content_frame) is AuthWebFragment }
        val web = nav.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView().findViewById<WebView>(R.id.web_view)
        // startsWith lets the web view's loaded URL carry extra text after the page address.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(SignedIn.server.baseUrl() + "apps/102/?event=e1"))
    }
}
