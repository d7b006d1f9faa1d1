/*
 * Checks Room DAO queries against an in-memory AppDatabase. Before each test, whatever database
 * sits in AppDatabase's private static instance field is closed and an empty in-memory one is put
 * there. It is cleared again after the test. Each test inserts rows directly and compares query
 * results: the A-Z contact list with letter headers, group and search filters, the subgroup
 * queries, and the check-in row chosen for a registration. Paged sources are read through page,
 * which runs every load on the calling thread.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao

import androidx.paging.DataSource
import androidx.paging.PagedList
import androidx.room.Room
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMember
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.ContactsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

/** Round trips through the Room queries the contact list, group lists and check-in screens rest on. */
@RunWith(RobolectricTestRunner::class)
class RoomQueriesTest {
    private lateinit var db: AppDatabase
    /**
     * Reflection handle to AppDatabase's private static instance field; get and set take null as
     * receiver because the field is static.
     */
    private val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /**
     * Closes a database left by an earlier test before swapping in a new in-memory one.
     * allowMainThreadQueries is needed because the tests query on the test thread.
     */
    @Before fun open() {
        (instance.get(null) as AppDatabase?)?.close()
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).allowMainThreadQueries().build()
        instance.set(null, db)
    }
    /**
     * Nulls the field as well as closing it, so nothing later finds a closed database there.
     */
    @After fun close() { db.close(); instance.set(null, null) }

    private fun <T : Any> page(f: DataSource.Factory<Int, T>): List<T> {
        // A direct executor runs each task inline, so build has loaded before toList reads. With
        // page size 50 and at most seven rows here, the list is complete.
        val now = Executor { it.run() }
        return PagedList.Builder(f.create(), 50).setNotifyExecutor(now).setFetchExecutor(now).build().toList()
    }

    /**
     * on and deleted stay null unless given, so the tests cover null alongside true and false.
     */
    private fun group(id: Long, name: String, parent: Long?, top: Long, on: Boolean? = null, deleted: Boolean? = null) =
        Group().apply { groupId = id; this.name = name; parentGroupId = parent; topLevelGroupId = top; setGroupOn(on); setDeleted(deleted) }

    /** Ids down the A-Z list: -1 is a letter header. */
    private fun contacts(groupId: Long, search: String?) = page(db.complexContactModel()
        .getAllContactsByAlpha(groupId, -1L, -1L, false, ContactsViewModel.toMatchQuery(search))).map { it.contactId }

    @Test fun azListWithGroupFilterAndSearch() {
        val names = mapOf(1L to ("John" to "Smith"), 2L to ("Ann" to "adams"), 3L to ("Sue" to "Sanders"), 4L to ("Bob" to "Brown"))
        db.contactModel().insert(names.map { (id, n) -> Contact().apply { contactId = id; firstName = n.first; lastName = n.second } })
        db.complexContactModel().insert(names.map { (id, n) -> ComplexContact().apply { contactId = id; firstName = n.first; lastName = n.second } })
        db.groupModel().insert(listOf(group(3, "Club", null, 3), group(5, "Juniors", 3, 3), group(9, "Other", null, 9)))
        db.groupMemberModel().insert(listOf(1L to 3L, 2L to 5L, 3L to 9L, 4L to 3L).mapIndexed { i, (c, g) ->
            GroupMember().apply { groupMemberId = i + 1L; contactId = c; groupId = g } })
        // Called once all contacts, groups and memberships are in place; the group-filtered
        // queries below read from it.
        db.complexContactModel().insertGroupAttrs()

        // Sorting goes by last name, ignoring case: adams(2), Brown(4), Sanders(3), Smith(1), with
        // a -1 header before each new letter. Group 3 gives only its direct members 4 and 1, not
        // contact 2 in subgroup 5. Search terms match name prefixes: "s" finds Sue Sanders and
        // John Smith but not Ann adams. "jo sm" needs both prefixes, leaving only John Smith.
        assertEquals(listOf(-1L, 2L, -1L, 4L, -1L, 3L, 1L), contacts(-1, null))
        assertEquals(listOf(-1L, 4L, -1L, 1L), contacts(3, null))
        assertEquals(listOf(-1L, 2L), contacts(5, null))
        assertEquals(listOf(-1L, 3L, 1L), contacts(-1, "s"))
        assertEquals(listOf(-1L, 1L), contacts(3, "s"))
        assertEquals(listOf(-1L, 1L), contacts(-1, "jo sm"))
    }

    @Test fun subtreeOfGroup() {
        db.groupModel().insert(listOf(group(3, "Club", null, 3, on = true), group(5, "Juniors", 3, 3), group(8, "Crew", 5, 3, on = true),
            group(6, "Old", 3, 3, deleted = true), group(7, "Paused", 3, 3, on = false), group(9, "Other", null, 9, on = true),
            group(10, "Other sub", 9, 9, deleted = false)))
        // Under Club, Old (deleted) and Paused (off) are left out. Juniors, whose flags are null,
        // is kept, and Crew, a grandchild through Juniors, is included.
        assertEquals(listOf("Crew", "Juniors"), db.groupModel().getSubGroups(3).map { it.name })
        assertEquals(listOf("Crew"), db.groupModel().getSubGroups(5).map { it.name })

        // Only the member's own subgroups under the given top levels; a top level reached through a null
        // topLevelGroupId still needs the upload right.
        db.groupModel().insert(listOf(Group().apply { groupId = 11; name = "Loose" }))
        db.groupMemberModel().insert(listOf(GroupMember().apply { groupMemberId = 1; contactId = 1; groupId = 5 },
            GroupMember().apply { groupMemberId = 2; contactId = 1; groupId = 11; canUploadPhoto = false }))
        // Contact 1 is in Juniors (top level 3) and Loose (no top level). Only Juniors lies under
        // top level 3.
        assertEquals(listOf("Juniors"), db.groupModel().getSubGroupsWithMe(1, listOf(3L)).map { it.name })
        assertEquals(emptyList<String>(), db.groupModel().getTopLevelGroupsWithPhotoUploadOn(1).map { it.name })
    }

    /**
     * Two rows share registration 11, one as admin and one as member. getCheckInItem(11) must
     * return the member row with its type and time intact, while registration 12, having only an
     * admin row, returns that row.
     */
    @Test fun checkInItemByRegistration() {
        fun item(reg: Long, admin: Boolean, name: String) = CheckInItem().apply {
            registrationId = reg; applicationId = 7; setIs_admin(admin); this.name = name
            type = CheckInItem.ServerCheckInType.IN_ONLY; check_in_time_utc = "2030-01-02 10:00:00" }
        db.checkInItemModel().insert(listOf(item(11, true, "as admin"), item(11, false, "as member"), item(12, true, "admin only")))
        val got = db.checkInItemModel().getCheckInItem(11)
        assertEquals("as member", got.name)
        assertFalse(got.is_admin())
        assertEquals(CheckInItem.ServerCheckInType.IN_ONLY, got.type)
        assertEquals("2030-01-02 10:00:00", got.check_in_time_utc)
        assertTrue(db.checkInItemModel().getCheckInItem(12).is_admin())
    }
}
