/*
 * Room data-access interface for the groups table, which also reads groupmember for member counts
 * and per-contact upload rights. In these queries a group is top level when its topLevelGroupId is
 * null or equals its own groupId. A null isGroupOn is read as switched on, and a null isDeleted as
 * not deleted. Only getLiveDataGroups is observed; Room re-runs it whenever groups changes.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group

@Dao
interface GroupDao: IRemovable {

    @Query(""" SELECT g.* 
        FROM groups g 
        ORDER BY g.name COLLATE NOCASE 
    """)
    fun getAllGroups(): List<Group>

    /**
     * Returns the lowest groupId among enabled top-level groups, or null when there is none.
     * Ordering by groupId makes the pick repeatable.
     */
    @Query(""" 
        SELECT groupId 
        FROM groups
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
        AND (groups.isGroupOn IS NULL OR groups.isGroupOn = 1)
        ORDER BY groups.groupId 
        LIMIT 1
    """)
    fun getEnabledTopLevelGroupId(): Long?

    @Query(""" 
        SELECT groups.* 
        FROM groups 
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
        AND (groups.isGroupOn IS NULL OR groups.isGroupOn = 1) 
    """)
    fun getEnabledTopLevelGroups(): List<Group>

    @Query("""  
        SELECT extGroupId
        FROM groups
        WHERE groupId = :groupId 
    """)
    fun getExtGroupId(groupId: Long): String?

    @Query(""" 
        SELECT groups.* 
        FROM groups
        WHERE groups.groupId = :groupId
    """)
    fun getGroup(groupId: Long): Group?

    @Query(""" 
        SELECT groups.* 
        FROM groups 
        WHERE groups.groupId = :groupId
    """)
    fun getGroupByGroupId(groupId: Long): Group?

    @Query(""" 
        SELECT groups.* 
        FROM groups
        WHERE groups.parentGroupId = :parentGroupId
    """)
    fun getGroupsByParentGroupId(parentGroupId: Long): List<Group>

    @Query("""
        SELECT groups.*
        FROM groups 
    """)
    fun getLiveDataGroups(): LiveData<List<Group>>

    /**
     * Only a stored 0 counts as off here. A null isGroupOn is treated as on by the other queries,
     * so it is not returned.
     */
    @Query("""
        SELECT groupId
        FROM groups
        WHERE isGroupOn = 0
        AND (groups.topLevelGroupId IS NULL OR groups.topLevelGroupId = groups.groupId)
    """)
    fun getOffTopGroups(): List<Long>

    /**
     * Matches on topLevelGroupId or parentGroupId, and DISTINCT stops a row that meets both from
     * repeating. A null topLevelGroupId makes the NOT comparison null, so rows with no
     * topLevelGroupId are dropped. Example: for id 7, a row with parentGroupId 7 and
     * topLevelGroupId 3 is returned if it is on and not deleted.
     */
    @Query(""" 
        SELECT DISTINCT g.* 
        FROM groups g 
        WHERE (g.topLevelGroupId = :groupId 
        OR g.parentGroupId = :groupId) 
        AND NOT g.groupId = g.topLevelGroupId 
        AND (g.isDeleted is NULL OR g.isDeleted = 0)
        AND (g.isGroupOn is NULL OR g.isGroupOn = 1)
        ORDER BY g.name COLLATE NOCASE 
    """)
    fun getSubGroups(groupId: Long): List<Group>

    /**
     * Because of the inner join, subgroups with no groupmember rows that carry a contactId are
     * left out. mcount counts only those rows: three contact members plus one contact-less row
     * gives 3.
     */
    @Query(
        " " +
            "SELECT groups.*, mcount " +
            "FROM groups JOIN (" +
            "   SELECT groupmember.groupId as gmgid, count(*) as mcount " +
            "   FROM groupmember " +
            "   WHERE contactId IS NOT NULL GROUP BY groupId " +
            ")" +
            "ON groups.groupId = gmgid " +
            "WHERE groups.topLevelGroupId = :groupId " +
            "AND NOT groups.groupId = groups.topLevelGroupId " +
            "AND (groups.isDeleted is NULL OR groups.isDeleted = 0) " +
            "ORDER BY groups.name COLLATE NOCASE "
    )
    fun getSubGroupsWithMcount(groupId: Long): List<Group.WithMCount>

    /**
     * Also drops subgroups named like the top-level group itself. GROUP BY name then collapses
     * same-named subgroups to one row, and SQLite takes that row's other columns, mcount included,
     * from one of the merged rows rather than adding them up.
     */
    @Query(" " +
            "SELECT groups.*, mcount " +
            "FROM groups JOIN (" +
            "   SELECT groupmember.groupId as gmgid, count(*) as mcount " +
            "   FROM groupmember " +
            "   WHERE contactId IS NOT NULL GROUP BY groupId " +
            ")" +
            "ON groups.groupId = gmgid " +
            "WHERE groups.topLevelGroupId = :groupId " +
            "AND groups.name != ( SELECT name from groups WHERE groupId = :groupId )" +
            "AND NOT groups.groupId = groups.topLevelGroupId " +
            "AND (groups.isDeleted is NULL OR groups.isDeleted = 0) " +
            "GROUP BY groups.name " +
            "ORDER BY groups.name COLLATE NOCASE "
    )
    fun getSubGroupsWithMcountMoreThanOneTop(groupId: Long): List<Group.WithMCount>

    /**
     * The WHERE test on gm.contactId drops rows with no matching member, so only subgroups that
     * list the given contact remain. Grouping by name then leaves one row per name across all the
     * listed top-level groups.
     */
    @Query(""" 
            SELECT DISTINCT g.* 
            FROM groups g
            LEFT JOIN groupmember gm ON g.groupId = gm.groupId
            WHERE g.topLevelGroupId IN (:topLevelGroups) 
            AND NOT g.groupId = g.topLevelGroupId 
            AND gm.contactId = :myContactId
            AND (g.isDeleted is NULL OR g.isDeleted = 0) 
            GROUP BY g.name 
            ORDER BY g.name COLLATE NOCASE 
    """)
    fun getSubGroupsWithMe(myContactId: Long, topLevelGroups: List<Long>): List<Group>

    @Query(""" 
        SELECT groups.extGroupId
        FROM groups
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
    """)
    fun getTopLevelGroupExtIds(): List<String>

    @Query(""" 
        SELECT groups.groupId
        FROM groups 
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
    """)
    fun getTopLevelGroupIds(): List<Long>

    @Query(""" 
        SELECT groups.* 
        FROM groups
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
    """)
    fun getTopLevelGroups(): List<Group>

    @Query(""" 
        SELECT count(*) 
        FROM groups 
        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) 
    """)
    fun getTopLevelGroupsCount(): Int

    /**
     * The scalar subquery reads the contact's canUploadFile for each top-level group. With no
     * groupmember row it yields null, the comparison fails, and the group is skipped. Sorting is
     * by raw name, not NOCASE.
     */
    @Query("""
        SELECT groups.* 
        FROM groups 
        WHERE (
            (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId)
            AND (
                SELECT groupmember.canUploadFile 
                FROM groupmember 
                WHERE groupId = groups.groupId 
                AND groupmember.contactId = :myContactId 
            ) > 0 
        )
        ORDER BY groups.name 
    """)
    fun getTopLevelGroupsWithFileUploadOn(myContactId: Long): List<Group>

    /**
     * Same rule as the file-upload query, using canUploadPhoto.
     */
    @Query("""  
            SELECT groups.* FROM groups 
            WHERE ((groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId)
            AND (
                SELECT groupmember.canUploadPhoto 
                FROM groupmember 
                WHERE groupId = groups.groupId
                AND groupmember.contactId = :myContactId
                ) > 0       
            )
            ORDER BY groups.name 
    """)
    fun getTopLevelGroupsWithPhotoUploadOn(myContactId: Long): List<Group>


    /**
     * Room binds isOn as 1 or 0. The update reaches the top-level row and every row whose
     * topLevelGroupId names it. Example: (4, false) sets isGroupOn = 0 on group 4 and all its
     * subgroups.
     */
    @Query("  " +
                "UPDATE groups SET isGroupOn = :isOn " +
                "WHERE groupId = :topLevelGroupId " +
                "OR topLevelGroupId = :topLevelGroupId "
    )
    fun setIsOnForTopAndDescendants(topLevelGroupId: Long, isOn: Boolean)

    /**
     * REPLACE deletes any clashing row and inserts the new one, so an existing groupId is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(group: Group)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(groups: List<Group>)

    @Query("DELETE FROM groups WHERE groupId IN (:groupIds)")
    fun deleteByGroupIds(groupIds: List<Long> )

    /**
     * Keeps only the given group; if that id is absent, the table ends up empty.
     */
    @Query(" DELETE FROM groups WHERE groupId != :groupId ")
    fun deleteGroupsBesides(groupId: Long)

    @Query("DELETE FROM groups ")
    override fun removeAllData()
}
