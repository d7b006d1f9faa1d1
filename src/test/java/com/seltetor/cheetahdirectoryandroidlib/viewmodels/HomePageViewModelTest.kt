/*
 * Tests HomePageViewModel over an in-memory Room database set into AppDatabase's static instance,
 * with Realm data written per test. Group 3 has user home items, so those show, top-level only,
 * ordered by position. Group 9 has no user data and shows its group tiles. Group 12 has neither
 * and shows the Room application of that group. The slider test shows running alerts sorted by
 * start, at most ten.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import androidx.room.Room
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertType
import com.seltetor.cheetahdirectoryandroidlib.realmdata.GroupDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.TileDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.UserDataRM
import io.realm.Realm
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The home screen's tiles: the user's top-level items, else the group's top-level tiles, else the fallback tile. */
@RunWith(RobolectricTestRunner::class)
class HomePageViewModelTest {
    private lateinit var db: AppDatabase
    /**
     * AppDatabase's static instance, opened by reflection so each test can replace it.
     */
    private val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }

    @Before fun open() {
        (instance.get(null) as AppDatabase?)?.close()
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).allowMainThreadQueries().build()
        instance.set(null, db)
    }
    /**
     * Clears the static so the next test does not reuse a closed database.
     */
    @After fun close() { db.close(); instance.set(null, null) }

    /**
     * pk "t<id>" and title "T<id>"; top defaults to a top-level tile.
     */
    private fun tile(id: Int, position: Int, top: Boolean = true) =
        TileDataRM(pk = "t$id", id = id, position = position, title = "T$id", isTopLevel = top)

    @Test fun tilesFollowTheChosenGroupsData() {
        db.applicationModel().insert(RApplication().apply {
            applicationId = 1; setGroupId(12L); setType("profile_edit"); setName("Profile"); setViewer_xml_url("http://127.0.0.1/profile.xml") })
        Realm.getDefaultInstance().apply {
            beginTransaction()
            deleteAll()
            insertOrUpdate(GroupDataRM(pk = "3_", groupId = 3, greeting = "Ahoy", tileItems = RealmList(tile(1, 1), tile(2, 0), tile(3, 2, false))))
            // Tile 6 has position 0 but is not top-level, so the user's list is 5 (position 1)
            // then 4 (position 2).
            insertOrUpdate(UserDataRM(pk = "3_", groupId = 3, homeItems = RealmList(tile(4, 2), tile(5, 1), tile(6, 0, false))))
            // Group 9 has no user data, so its own tiles show: 8 at position 0, then 7.
            insertOrUpdate(GroupDataRM(pk = "9_", groupId = 9, tileItems = RealmList(tile(7, 1), tile(8, 0))))
            commitTransaction()
        }
        UserAccountData.updateUserDataWithUIChosenGroup(3L)
        val vm = HomePageViewModel(RuntimeEnvironment.getApplication())
        assertEquals(listOf(5, 4), vm.tdList!!.map { it.id })
        assertEquals("Ahoy", vm.getWelcomeText())

        vm.setChosenGroupId(9L)
        // Switching groups rebuilds the list from group 9's tiles.
        assertEquals(listOf(8, 7), vm.tdList!!.map { it.id })

        vm.setChosenGroupId(12L)
        // Group 12 has no Realm data; the tile comes from the application row with group 12.
        assertEquals(listOf("Profile"), vm.tdList!!.map { it.title })
    }

    @Test fun sliderShowsTheTenEarliestRunningAlerts() {
        // Thirteen start times, 0 to 12 seconds after the epoch, in mixed order.
        val starts = listOf(7, 2, 11, 0, 9, 4, 12, 1, 10, 5, 3, 8, 6)
        Realm.getDefaultInstance().apply {
            beginTransaction()
            deleteAll()
            // Alert 0 ended a second ago; the others end an hour from now.
            starts.forEach { insertOrUpdate(AlertRM(pk = "a$it", id = "$it", groupId = 3, alertTypeStr = AlertType.slider.name,
                startDate = Date(it * 1000L), endDate = Date(System.currentTimeMillis() + if (it == 0) -1000L else 3600_000L))) }
            commitTransaction()
        }
        val vm = HomePageViewModel(RuntimeEnvironment.getApplication())
        vm.setChosenGroupId(3L)
        // Alert 0 is excluded as ended; 1 to 12 sort by start and the first ten are kept, so 11
        // and 12 are dropped.
        assertEquals((1..10).map { "$it" }, vm.getSliderAlerts().map { it.id })
    }
}
