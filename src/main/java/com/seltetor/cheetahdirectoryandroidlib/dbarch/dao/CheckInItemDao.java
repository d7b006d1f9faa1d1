/*
 * Room data access for check-in slots, where a slot may be stored as a user copy (is_admin 0) and
 * as an admin copy (is_admin 1). The list queries build a day-grouped feed by combining one 'B'
 * row per slot with one 'A' header row per local day. The scroll-position and calendar-stats
 * queries rebuild that same grouping and order, so their numbers line up with positions in the
 * feed. Writes meant to carry day flags go through insert: it first runs markDays to set each
 * slot's first-in-day, last-in-day and even flags, then stores the batch with replace-on-conflict.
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
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Check-in slots (table check_in_items), each stored once for the user's list and, with is_admin,
 * once for the admin list. Days are the device's local days of the slot's date.
 */
@Dao
public abstract class CheckInItemDao implements IRemovable {

    /**
     * List position (headers included) of the user's slot, or null when it is not listed.
     */
    @Query("WITH r AS (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.rid = :registrationId ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.rid < t.rid)))))) ELSE NULL END")
    public abstract Integer getScrollPositionOf(long registrationId);

    /**
     * Does the same position count as getScrollPositionOf, but over the admin copies and without
     * leaving out beacon-only slots, so the result is a position in getAllAdminItemsByDate.
     */
    @Query("WITH r AS (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 1 GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.rid = :registrationId ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.rid < t.rid)))))) ELSE NULL END")
    public abstract Integer getAdminScrollPositionOf(long registrationId);

    /**
     * Emits the matching user copy again each time check_in_items changes, and emits null while no
     * row matches.
     */
    @Query("SELECT * FROM check_in_items WHERE registrationId = :registrationId AND applicationId = :applicationId AND is_admin = 0")
    public abstract LiveData<CheckInItem> getCheckInItemLD(long registrationId, long applicationId);

    /**
     * Admin counterpart of getCheckInItemLD: it reads the is_admin = 1 copy of the slot.
     */
    @Query("SELECT * FROM check_in_items WHERE registrationId = :registrationId AND applicationId = :applicationId AND is_admin = 1")
    public abstract LiveData<CheckInItem> getCheckInAdminItemLD(long registrationId, long applicationId);

    /**
     * The slot with this registration id (the user's copy before the admin one), or null.
     */
    @Query("SELECT * FROM check_in_items WHERE registrationId = :registrationId ORDER BY is_admin LIMIT 1")
    public abstract CheckInItem getCheckInItem(long registrationId);

    /**
     * At most one of the apps' slots that the user list leaves out (attended by beacon only).
     */
    @Query("SELECT * FROM check_in_items WHERE applicationId IN (:appIds) AND is_admin = 0 AND automatic_beacon = 1 AND require_check_in_beacon = 1 LIMIT 1")
    public abstract List<CheckInItem> loadHiddenLimitOne(long[] appIds);

    /**
     * Returns both the user and admin copies of the application's slots, with no ORDER BY.
     */
    @Query("SELECT * FROM check_in_items WHERE applicationId = :applicationId")
    public abstract List<CheckInItem> loadCheckInItems(long applicationId);

    /**
     * Finds admin copies through the application's groupId. A null groupId matches nothing, since
     * = NULL is never true in SQL.
     */
    @Query("SELECT ci.* FROM check_in_items ci JOIN application a ON a.applicationId = ci.applicationId WHERE ci.is_admin = 1 AND a.groupId = :groupId")
    public abstract List<CheckInItem> getCheckInAdminItems(Long groupId);

    /**
     * Finds the stored row by registrationId, applicationId and is_admin, and changes nothing when
     * no row has that key. The day flags are written as they stand on the object and are not
     * recomputed.
     */
    @Update
    public abstract void update(CheckInItem checkInItem);

    /**
     * Stores the items exactly as given, without markDays. Callers that need the day flags set go
     * through insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertItems(List<CheckInItem> items);

    /**
     * Deletes both the user and admin copies of every slot of the application.
     */
    @Query("DELETE FROM check_in_items WHERE applicationId = :applicationId")
    public abstract void deleteByApplicationId(long applicationId);

    @Override
    @Query("DELETE FROM check_in_items")
    public abstract void removeAllData();

    /**
     * Paged list of the user's slots by day: a header row (ord_type "A") before each day's slots. A
     * slot whose check-in needs a beacon and runs automatically is left out (see loadHiddenLimitOne).
     */
    @Query("SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, ci.* FROM (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) GROUP BY main_date) r LEFT JOIN check_in_items ci ON ci.registrationId = r.rid AND ci.applicationId = r.aid AND ci.is_admin = r.adm ORDER BY r.main_date, r.ord_type, r.non_null_date, r.rid")
    public abstract DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo> getAllItemsByDate();

    /**
     * Rows per day of getAllItemsByDate, the header included, in list order.
     */
    @Query("SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT DISTINCT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1)) GROUP BY main_date ORDER BY main_date")
    public abstract LiveData<List<CalendarStats>> getCalendarStats();

    /**
     * The admin list: every admin copy of a slot, by day.
     */
    @Query("SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, ci.* FROM (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 1 GROUP BY main_date) r LEFT JOIN check_in_items ci ON ci.registrationId = r.rid AND ci.applicationId = r.aid AND ci.is_admin = r.adm ORDER BY r.main_date, r.ord_type, r.non_null_date, r.rid")
    public abstract DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo> getAllAdminItemsByDate();

    /**
     * Admin counterpart of getCalendarStats: for each local day, the number of admin slots plus
     * one for the header. A day with three admin slots gives rowcount 4.
     */
    @Query("SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT DISTINCT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 1) GROUP BY main_date ORDER BY main_date")
    public abstract LiveData<List<CalendarStats>> getCalendarAdminStats();

    /**
     * Stores the slots, first marking each one's place in its day (first, last, and the day's
     * parity) within its application's list.
     */
    public void insert(List<CheckInItem> items) {
        // The flags are set on the same objects that insertItems then binds, so this call has to
        // come first.
        markDays(items);
        insertItems(items);
    }

    /**
     * Uses no DAO state and only changes the day flags of the objects passed in. Each application
     * and copy type is marked on its own.
     */
    static void markDays(List<CheckInItem> items) {
        // A null list returns here with nothing marked, and insert still passes it on to
        // insertItems.
        if (items == null) return;
        CTU ctu = new CTU();
        // The format uses the device's default time zone, so each key is a local calendar day.
        // Locale.US keeps the formatted digits ASCII.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, List<CheckInItem>> lists = new HashMap<>();
        for (CheckInItem item : items) {
            // Groups by application and copy type, so for example key 12-false holds the user
            // copies of application 12.
            String key = item.getApplicationId() + "-" + item.is_admin();
            List<CheckInItem> list = lists.get(key);
            if (list == null) {
                list = new ArrayList<>();
                lists.put(key, list);
            }
            list.add(item);
        }
        // Each group is sorted and flagged separately, so the same day in two applications gets
        // its own first, last and even flags in each.
        for (List<CheckInItem> list : lists.values()) {
            // Day keys are worked out once per item before sorting. Every item whose
            // getDateInstUTC is null gets the empty key, so all such items count as one day.
            Map<CheckInItem, String> days = new HashMap<>();
            for (CheckInItem item : list) {
                Date date = item.getDateInstUTC(ctu.yyyy_MM_dd__HHmmss__UTC);
                days.put(item, date == null ? "" : day.format(date));
            }
            // Sorting only the group's own list leaves the order of the caller's list unchanged.
            Collections.sort(list, new Comparator<CheckInItem>() {
                @Override
                public int compare(CheckInItem a, CheckInItem b) {
                    Date da = a.getDateInstUTC(ctu.yyyy_MM_dd__HHmmss__UTC);
                    Date db = b.getDateInstUTC(ctu.yyyy_MM_dd__HHmmss__UTC);
                    // A null date is treated as the smallest time, so such items sort before every
                    // dated item.
                    long ta = da == null ? Long.MIN_VALUE : da.getTime();
                    long tb = db == null ? Long.MIN_VALUE : db.getTime();
                    // Items with the same time are ordered by registrationId, so the order, and
                    // with it the flags, comes out the same on every call.
                    return ta != tb ? Long.compare(ta, tb) : Long.compare(a.getRegistrationId(), b.getRegistrationId());
                }
            });
            // Starting at -1 means the first item of the first day raises the index to 0, so the
            // first day is even.
            int dayIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                CheckInItem item = list.get(i);
                // An item starts a day when it is first in the group or its day key differs from
                // the previous item's. Last is the same check against the next item.
                boolean first = i == 0 || !days.get(item).equals(days.get(list.get(i - 1)));
                boolean last = i == list.size() - 1 || !days.get(item).equals(days.get(list.get(i + 1)));
                if (first) dayIndex++;
                item.setFirstInDay(first);
                item.setLastInDay(last);
                // Days alternate by index. For sorted keys D1, D1, D2 the flags come out as
                // (first, even), (last, even), and (first and last, not even).
                item.setEven(dayIndex % 2 == 0);
            }
        }
    }
}
