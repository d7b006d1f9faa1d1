/*
 * Checks the home page that NavigationActivity opens on: its greeting, tile titles, icon glyphs
 * and static alerts, the More submenu, and a tile opening the calendar. It then checks that a
 * pause and resume reloads the home-page feeds only when PreferencesManager's last download time
 * is over ten minutes old. Tiles are read from the grid's attached children only, in layout order.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.alerts.HomePageFragment
import app.checkin.CalendarFragment
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import preferences.PreferencesManager
import java.util.Date

/** The home page built from the stand-in's home-page JSON feeds, its tiles and its refresh rule. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class HomePageTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
    }

    @After fun close() = SignedIn.close()

    @Before fun signIn() = SignedIn.activate()

    private fun page(nav: NavigationActivity): Fragment = nav.supportFragmentManager.findFragmentById(R.id.content_frame)!!
    private fun greeting(nav: NavigationActivity) = page(nav).requireView().findViewById<TextView>(R.id.welcome_text).text.toString()
    private fun grid(nav: NavigationActivity) = page(nav).requireView().findViewById<RecyclerView>(R.id.recyclerview)
    private fun tiles(nav: NavigationActivity): List<String> {
        val grid = grid(nav)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }
    private fun tap(nav: NavigationActivity, title: String) {
        val grid = grid(nav)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == title }.performClick()
        SignedIn.idle(300)
    }

    @Test fun showsGreetingTilesAndSliderOfTheFeed_tilesOpenSubmenuAndScreens() {
        val nav = SignedIn.open().get()
        assertTrue(page(nav) is HomePageFragment)
        assertEquals("Welcome aboard", greeting(nav))
        // Anna sees the group's top tiles plus "Duty shifts", which the user feed gives her.
        assertEquals(listOf("Contacts", "Events", "News", "More", "Duty shifts"), tiles(nav))
        // The tiles' FontAwesome names, drawn as their glyphs (an unknown name shows the question mark).
        val grid = grid(nav)
        // Each tile's icon text must equal the glyph character of the expected FontAwesome icon,
        // in grid order.
        assertEquals(listOf(FontAwesome.Icon.faw_users, FontAwesome.Icon.faw_calendar, FontAwesome.Icon.faw_newspaper,
            FontAwesome.Icon.faw_ellipsis_h, FontAwesome.Icon.faw_clock).map { it.character.toString() },
            (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.itv_icon).text.toString() })
        assertTrue(SignedIn.texts(page(nav).requireView().findViewById(R.id.static_alerts)).contains("Duty rota"))

        tap(nav, "More")
        // The More submenu swaps the grid's tiles, and its "Back" tile restores the top-level
        // tiles.
        assertEquals(listOf("Back", "Favourites", "Club website", "Board"), tiles(nav))
        tap(nav, "Back")
        tap(nav, "Events")
        assertTrue(page(nav) is CalendarFragment)
    }

    @Test fun resumeRefreshesTheFeedsOnlyTenMinutesAfterTheLastDownload() {
        val controller = SignedIn.open()
        val nav = controller.get()
        // The server edits are made after activation, so the page keeps the old values until the
        // feeds are downloaded again.
        SignedIn.server.edit("app", "107", "greeting", "Fair winds")
        SignedIn.server.edit("tile", "1", "title", "Members")

        // The download done at activation is only moments old, so this resume must not refetch.
        controller.pause().resume()
        SignedIn.idle(2000)
        assertEquals("Welcome aboard", greeting(nav)) // the activation downloaded the feeds a moment ago

        // Backdating the last download to 11 minutes ago crosses the ten-minute rule, so the next
        // resume downloads again.
        PreferencesManager().setLastJsonsDownload(Date(System.currentTimeMillis() - 11 * 60_000L))
        controller.pause().resume()
        SignedIn.waitUntil { greeting(nav) == "Fair winds" }
        SignedIn.waitUntil { tiles(nav).first() == "Members" }
        // The renamed tile replaces the old one rather than being added beside it.
        assertEquals(listOf("Members", "Events", "News", "More", "Duty shifts"), tiles(nav)) // each tile once
        // After the reload, the recorded download time must fall within the last minute.
        assertTrue(PreferencesManager().lastJsonsDownload > System.currentTimeMillis() - 60_000L)
    }
}
