/*
 * Room data-access class for the application table, extending BaseAbsDao and supplying its
 * deleteByAbsentFromSync and removeAllData. Most listing queries keep only rows with a non-null
 * viewer_xml_url and sort by name without case. Several join groups to filter applications by
 * whether their top-level group is on, or to label them with a group name. The LiveData methods
 * are re-run by Room when their source tables change. insertAndDeleteInTransaction is the only
 * concrete method, and it wraps two of the abstract calls in one transaction.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.seltetor.cheetahdirectoryandroidlib.dbarch.columnsubset.AdminAppNumTuple
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication

@Dao
abstract class RApplicationDao : BaseAbsDao() {

    // Replaces the old applications with the new ones atomically
    @Transaction
    open fun insertAndDeleteInTransaction(
        newApps: List<RApplication>,
        oldApps: List<RApplication>
    ) {
        // Delete runs before insert, so an application in both lists is removed and written back
        // and ends up present. If the insert throws, the transaction also rolls back the delete.
        delete(oldApps)
        insert(newApps)
    }

    /**
     * Rows are matched by primary key, and a key that is not stored is not created. REPLACE only
     * governs unique-constraint clashes during the update.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(application: RApplication)

    /**
     * Rows are removed by primary key; keys that are not stored are ignored.
     */
    @Delete
    abstract fun delete(applications: List<RApplication>)

    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE application.applicationId = :applicationId 
    """)
    abstract fun getApplicationByApplicationId(applicationId: Long): RApplication?

    @Query("""  

        SELECT application.* 
        FROM application 
        WHERE groupId = :groupId
        AND type = :type
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE
        LIMIT 1
    """)
    abstract fun getApplicationByGroupIdAndType(groupId: Long, type: String): RApplication?

    @Query(""" 
        SELECT application.* 
        FROM application 
        WHERE groupId = (:groupId) 
        AND type in (:types) 
        AND viewer_xml_url IS NOT NULL 
        AND viewer_xml_url NOT LIKE '%mobile-member_badge%' 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationByGroupIdAndType(
        groupId: Long,
        types: List<String>
    ): List<RApplication>


    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE type = :type 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationsByAppType(type: String): List<RApplication>

    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE type IN (:types) 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationsByAppTypes(types: List<String>): List<RApplication>


    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE groupId = (:groupId) 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationsByGroupId(groupId: Long): List<RApplication>

    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE groupId = (:groupId) 
        AND type in (:types) 
        AND name in (:names) 
        AND viewer_xml_url IS NOT NULL 
        AND viewer_xml_url NOT LIKE '%mobile-member_badge%' 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationsByGroupIdAndTypesAndNames(
        groupId: Long,
        types: List<String>, names: List<String>
    ): List<RApplication>


    /**
     * The scalar count keeps an application only when its group's top-level group exists and is
     * on. With no matching groups row, or a null topLevelGroupId, the count is 0 and the
     * application is dropped. Example: an app in group 9 whose top level is 2 passes only if group
     * 2 has isGroupOn null or 1.
     */
    @Query("""

         SELECT a.* 
             FROM application AS a 
             LEFT OUTER JOIN groups AS g 
             ON (a.groupId = g.groupId) 
             WHERE applicationId IN (:ids) 
             AND viewer_xml_url IS NOT NULL 
             AND (SELECT 
            		count(*) 
            		FROM groups AS g2 
            		WHERE g2.groupId = g.topLevelGroupId 
            		AND (g2.isGroupOn is NULL or g2.isGroupOn = 1) 
             ) > 0  
            ORDER BY a.name 
    """)
    abstract fun getApplicationsWithExistingSubGroupsByApplicationIds(ids: Array<String>): List<RApplication>


    /**
     * Same top-level check as above, selecting by type instead of id.
     */
    @Query(""" 
        SELECT a.* 
        FROM application AS a 
        LEFT OUTER JOIN groups AS g ON (a.groupId = g.groupId) 
        WHERE a.type IN (:types) 
        AND viewer_xml_url IS NOT NULL 
        AND (
            SELECT count(*) 
            FROM groups AS g2 
            WHERE g2.groupId = g.topLevelGroupId 
            AND (g2.isGroupOn is NULL or g2.isGroupOn = 1) 
        ) > 0 
        ORDER BY a.name
    """)
    abstract fun getApplicationsWithExistingSubGroupsByTypes(types: List<String>): List<RApplication>


    /**
     * Inner join, so applications whose groupId has no groups row are not returned. Each result
     * carries its group's name as groupName and is sorted by it.
     */
    @Query("""  
        SELECT a.*, g.name AS groupName 
        FROM application a JOIN groups g ON a.groupId = g.groupId 
        WHERE applicationId IN (:appIds) 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY groupName COLLATE NOCASE 
    """)
    abstract fun getApplicationsByAppIds(appIds: LongArray): List<RApplication.WithGroupName>


    @Query("""  

        SELECT count(*) 
        FROM application 
        WHERE type = :type 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getApplicationsCountByAppType(type: String): Int

    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE application.type = 'checkin_process' 
        AND groupId = :groupId 
        LIMIT 1 
    """)
    abstract fun getCheckInAdminProcessApplication(groupId: Long): RApplication?


    @Query("  " +
            "SELECT a1.* " +
            "FROM application a1 " +
            "   JOIN application a2 ON a1.groupId = a2.groupId " +
            "WHERE a2.applicationId = :checkInApplicationId " +
            "AND a2.type = 'checkin' " +
            "AND a1.type = 'checkin_process' "
    )
    /**
     * A self-join finds the checkin_process application in the same group as the given checkin
     * application. It returns null when the id is not a checkin application or the group has no
     * process application.
     */
    abstract fun getProcessApplicationByCheckInApplicationId(checkInApplicationId: Long)
            : RApplication?


    @Query(""" 

        SELECT (
                SELECT count(*) 
                FROM application 
                WHERE application.type = 'checkin_admin' 
                AND groupId = :groupId
            ) AS app_num, 
            (
                SELECT count(*) 
                FROM check_in_items 
                JOIN application ON check_in_items.applicationId = application.applicationId 
                WHERE check_in_items.is_admin = 1 
                AND application.groupId = :groupId
            ) AS items_num
    """)
    /**
     * Returns one row of two counts for the group. app_num counts checkin_admin applications;
     * items_num counts check_in_items with is_admin = 1 that belong to any application of that
     * group. It re-emits when either table changes.
     */
    abstract fun countCheckInAdminApplications(groupId: Long): LiveData<AdminAppNumTuple>



    /**
     * Without ORDER BY, LIMIT 1 returns whichever matching row SQLite reads first.
     */
    @Query(""" 

        SELECT application.* 
        FROM application 
        WHERE application.type = 'checkin_admin' 
        AND groupId = :groupId 
        LIMIT 1 
    """)
    abstract fun loadCheckInAdminApplication(groupId: Long): RApplication?


    @Query(""" 

        SELECT application.applicationId 
        FROM application 
        WHERE application.type = 'checkin_admin' 
        AND groupId = :groupId 
    """)
    abstract fun loadCheckInAdminApplications(groupId: Long): LiveData<List<Long>>

    @Query(""" 

        SELECT * 
        FROM application 
        WHERE application.type = 'checkin' 
    """)
    abstract fun loadCheckInApplications(): List<RApplication>

    /**
     * Matches on id alone, with no type or viewer_xml_url test, so any listed application is
     * returned.
     */
    @Query(""" 

        SELECT * 
        FROM application 
        WHERE application.applicationId IN (:appIds) 
    """)
    abstract fun loadCheckInApplicationsByIds(appIds: LongArray): List<RApplication>

    @Query(""" 
        
        SELECT * 
        FROM application 
        WHERE application.type = 'activity' 
    """)
    abstract fun loadFeedApplications(): List<RApplication>

    @Query(""" 
        
        SELECT * 
        FROM application 
        WHERE application.type = 'activity' 
        AND application.applicationId IN (:appIds) 
    """)
    abstract fun loadFeedApplicationsByIds(appIds: Set<Long>): List<RApplication>

    /**
     * Same query as the Set overload above, taking a LongArray.
     */
    @Query("""

        SELECT * 
        FROM application 
        WHERE application.type = 'activity' 
        AND application.applicationId IN (:appIds) 
    """)
    abstract fun loadFeedApplicationsByIds(appIds: LongArray): List<RApplication>


    @Query(""" 

        SELECT applicationId 
        FROM application  
        WHERE application.type = 'calendar' 
    """)
    abstract fun loadCalendarApplicationIds(): Array<Long>


    @Query(""" 

        SELECT * 
        FROM application 
        WHERE application.type = 'calendar' 
        AND application.applicationId IN (:appIds) 
    """)
    abstract fun loadCalendarApplicationsByIds(appIds: LongArray): List<RApplication>

    /**
     * Array<Long> overload of the query above.
     */
    @Query(""" 

        SELECT * 
        FROM application 
        WHERE application.type = 'calendar' 
        AND application.applicationId IN (:appIds) 
    """)
    abstract fun loadCalendarApplicationsByIds(appIds: Array<Long>): List<RApplication>


    @Query(""" 

        SELECT * 
        FROM application 
        WHERE application.type = 'calendar' 
    """)
    abstract fun loadCalendarApplications(): List<RApplication>


    @Query(""" 
        SELECT application.* 
        FROM application 
        WHERE viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getLiveDataApps(): LiveData<List<RApplication>>


    @Query("""  
        SELECT application.* 
        FROM application 
        WHERE type = :type 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getLiveDataApplicationsByAppType(type: String): LiveData<List<RApplication>>


    @Query("""  
        SELECT application.* 
        FROM application 
        WHERE applicationId IN (:appIds) 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getLiveDataAppsByAppIds(appIds: LongArray): LiveData<List<RApplication>>


    @Query("""  

        SELECT application.* 
        FROM application 
        WHERE groupId = (:groupId) 
        AND viewer_xml_url IS NOT NULL 
        ORDER BY name COLLATE NOCASE 
    """)
    abstract fun getLiveDataAppsByGroupId(groupId: Long): LiveData<List<RApplication>>


    /**
     * Each application is keyed as applicationId-groupId and deleted when that key is absent from
     * this sync's application rows in synced_model. Example: app 12 in group 5 builds "12-5" and
     * survives only if a row has model_id 12 and group_id 5. If the subquery returns no rows,
     * every application is deleted; otherwise a null groupId gives a null key and the row stays.
     */
    @Query("""   
        DELETE FROM application 
        WHERE 
        application.applicationId || '-' || application.groupId 
        NOT IN (
            SELECT s.model_id || '-' ||  s.group_id 
            FROM synced_model s 
            WHERE s.sync_id = :sync_id 
            AND s.modelName = 'application' 
        ) 
    """)
    abstract override fun deleteByAbsentFromSync(sync_id: Long)


    /**
     * Deletes every application of the listed groups; an empty list matches nothing.
     */
    @Query("DELETE FROM application WHERE groupId IN (:groupIds)")
    abstract fun deleteByGroupIds(groupIds: List<Long> )


    /**
     * Supplies BaseAbsDao's removeAllData by clearing the table.
     */
    @Query("DELETE FROM application ")
    abstract override fun removeAllData()


    /**
     * REPLACE overwrites a row with the same key, so re-inserting stored applications does not
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(application: RApplication)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(applications: List<RApplication>)
}
