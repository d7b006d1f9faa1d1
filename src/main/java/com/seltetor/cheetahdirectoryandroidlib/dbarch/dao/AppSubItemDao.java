/*
 * Declares the Room queries over app_sub_item, whose rows feed two lists: calendar events
 * (application_type 'calendar') and feed posts ('activity'). getAllItemsByDate, getCalendarStats
 * and the calendar getScrollPositionOf each repeat one filter block and one main_date expression,
 * so an edit to that text in one query must go into the others, or scroll positions and per-day
 * counts will stop matching the paged rows. main_date is the local date for UTC-stamped events and
 * the stored date otherwise, and '' when date() gives NULL for a missing or unreadable date_inst,
 * so such events form their own day that sorts first. Items are keyed by id together with
 * applicationId, which is why single-id lookups take the first match.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of feed and calendar applications (table app_sub_item).
 */
@Dao
public abstract class AppSubItemDao implements IRemovable {

    /**
     * Calendar list position (headers included) of the event under the same filter, or null.
     */
    @Query("WITH r AS (SELECT s.id AS sid, s.applicationId AS aid, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END AS utc_date, IFNULL(s.date_inst, '') AS non_null_date, 'B' AS ord_type FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1) UNION ALL SELECT NULL, NULL, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, MIN(CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END), IFNULL(MIN(s.date_inst), ''), 'A' FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1) GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.sid = :itemId ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.sid < t.sid)))))) ELSE NULL END")
    public abstract Integer getScrollPositionOf(String itemId, long groupId, String subType, String dateFrom, String dateTo, boolean mineOnly);

    /**
     * Position of the post in the unfiltered feed (newest first), or null.
     */
    @Query("SELECT CASE WHEN EXISTS (SELECT 1 FROM app_sub_item t WHERE t.id = :itemId AND t.application_type = 'activity') THEN (SELECT count(*) FROM app_sub_item s, (SELECT * FROM app_sub_item WHERE id = :itemId AND application_type = 'activity' LIMIT 1) t WHERE s.application_type = 'activity' AND (IFNULL(s.date_inst, '') > IFNULL(t.date_inst, '') OR (IFNULL(s.date_inst, '') = IFNULL(t.date_inst, '') AND (s.position < t.position OR (s.position = t.position AND s.id < t.id))))) ELSE NULL END")
    public abstract Integer getScrollPositionOf(String itemId);

    /**
     * Returns all items of one application, calendar and feed alike, in no set order since there
     * is no ORDER BY; a null applicationId matches no row because applicationId = NULL is never
     * true in SQL.
     */
    @Query("SELECT * FROM app_sub_item WHERE applicationId = :applicationId")
    public abstract ArrayList<AppSubItem> loadAppSubItems(Long applicationId);

    /**
     * The same id may exist under several applications, since the key also includes applicationId,
     * and LIMIT 1 then returns one of them with no guaranteed choice; no match gives null.
     */
    @Query("SELECT * FROM app_sub_item WHERE id = :id LIMIT 1")
    public abstract AppSubItem loadItem(String id);

    /**
     * REPLACE deletes a row with the same key and writes this one whole, so values held only by
     * the old row are lost rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AppSubItem item);

    /**
     * The whole list is written in one transaction, so an exception on any item rolls back the
     * items before it too; two items with the same key in one list end as the later one, since
     * each REPLACE overwrites the last.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends AppSubItem> items);

    /**
     * Matches the stored row by the item's id and applicationId and rewrites every column from the
     * item, so the key values of the object decide which row changes; if none matches, nothing
     * changes and no error is raised.
     */
    @Update
    public abstract void updateSubItem(AppSubItem item);

    /**
     * Runs exactly the same statement as updateSubItem.
     */
    @Update
    public abstract void update(AppSubItem item);

    /**
     * The item with this file bucket id in the group (in any group when groupId is null), or null.
     */
    @Query("SELECT * FROM app_sub_item WHERE filebucket_item_id = :filebucketItemId AND (:groupId IS NULL OR groupId = :groupId) LIMIT 1")
    public abstract AppSubItem getByFilebucketItemId(String filebucketItemId, Long groupId);

    /**
     * Rewrites every row holding oldId, across all groups and applications; a null oldId changes
     * nothing, since = NULL never matches.
     */
    @Query("UPDATE app_sub_item SET filebucket_item_id = :newId WHERE filebucket_item_id = :oldId")
    public abstract void replaceFilebucketItemId(String oldId, String newId);

    /**
     * Removes both calendar and feed items of the application; a null id removes nothing.
     */
    @Query("DELETE FROM app_sub_item WHERE applicationId = :applicationId")
    public abstract void deleteByApplicationId(Long applicationId);

    /**
     * Clears the entire table, every application and type included.
     */
    @Override
    @Query("DELETE FROM app_sub_item")
    public abstract void removeAllData();

    /**
     * Calendar events by day with a header row (ord_type "A") before each day. Filters: group id
     * (-1 for all), a lower-case category or type, a date range [dateFrom, dateTo) ("yyyy-MM-dd"
     * prefixes of date_inst) (each "" for all) and, with mineOnly, the events the user attends.
     */
    @Query("SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, s.* FROM (SELECT s.id AS sid, s.applicationId AS aid, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END AS utc_date, IFNULL(s.date_inst, '') AS non_null_date, 'B' AS ord_type FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1) UNION ALL SELECT NULL, NULL, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, MIN(CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END), IFNULL(MIN(s.date_inst), ''), 'A' FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1) GROUP BY main_date) r LEFT JOIN app_sub_item s ON s.id = r.sid AND s.applicationId = r.aid ORDER BY r.main_date, r.ord_type, r.non_null_date, r.sid")
    public abstract DataSource.Factory<Integer, AppSubItem.WithCalPagingInfo> getAllItemsByDate(long groupId, String subType,
            String dateFrom, String dateTo, boolean mineOnly);

    /**
     * Rows per day of getAllItemsByDate with the same filter, headers included.
     */
    @Query("SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1) UNION ALL SELECT DISTINCT IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date FROM app_sub_item s WHERE s.application_type = 'calendar' AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:subType) = 0 OR LOWER(s.category) = :subType OR LOWER(s.type) = :subType) AND (LENGTH(:dateFrom) = 0 OR s.date_inst >= :dateFrom) AND (LENGTH(:dateTo) = 0 OR s.date_inst < :dateTo) AND (:mineOnly = 0 OR s.is_registered = 1)) GROUP BY main_date ORDER BY main_date")
    public abstract LiveData<List<CalendarStats>> getCalendarStats(long groupId, String subType, String dateFrom, String dateTo,
            boolean mineOnly);

    /**
     * Feed posts, newest first: of the given applications (all when allApps), of a group (-1 for
     * all), of a group picked in the filter (id or name, "" for all) and of a type ("" for all).
     */
    @Query("SELECT s.* FROM app_sub_item s WHERE s.application_type = 'activity' AND (:allApps = 1 OR s.applicationId IN (:appIds)) AND (:groupId <= -1 OR s.groupId = :groupId) AND (LENGTH(:groupFilter) = 0 OR CAST(s.groupId AS TEXT) = :groupFilter OR CAST(s.postedGroupId AS TEXT) = :groupFilter OR s.groupId IN (SELECT g.groupId FROM groups g WHERE LOWER(g.name) = LOWER(:groupFilter)))) AND (LENGTH(:typeFilter) = 0 OR LOWER(s.type) = LOWER(:typeFilter)) ORDER BY s.date_inst DESC, s.position, s.id")
    public abstract DataSource.Factory<Integer, AppSubItem> getFeedItems(boolean allApps, long[] appIds, long groupId,
            String groupFilter, String typeFilter);
}
