/*
 * Implements CheckInItemDao on a RoomDatabase: it binds CheckInItem's 29 columns by position for
 * inserts and updates, and rebuilds items from cursors by column name. One-time reads borrow a
 * pooled RoomSQLiteQuery and release it in finally. LiveData reads keep their bound query for the
 * LiveData's lifetime and run it again whenever check_in_items is invalidated. The paged day lists
 * are LimitOffsetDataSource factories over one fixed query whose ORDER BY keeps pages consistent.
 * Writes commit only once setTransactionSuccessful is reached, and the scroll-position queries
 * rebuild the same day grouping and order, so their result is a position in those lists.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckInItemDao_Impl extends CheckInItemDao {
  // Every statement, transaction, invalidation tracker and paging source in this class is tied to
  // this database.
  private final RoomDatabase __db;

  // Builds and reuses the INSERT OR REPLACE statement for all 29 columns. It is used by
  // insertItems.
  private final EntityInsertionAdapter<CheckInItem> __insertionAdapterOfCheckInItem;

  // Reuses the UPDATE statement whose WHERE clause matches registrationId, applicationId and
  // is_admin. It is used by update.
  private final EntityDeletionOrUpdateAdapter<CheckInItem> __updateAdapterOfCheckInItem;

  // Shared compiled DELETE for one application, handed out by acquire and taken back by release on
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByApplicationId;

  // Shared compiled DELETE of the whole table, handled the same way as the statement above.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  // Builds the adapters and shared statements once per DAO instance. Each later call reuses them
  // instead of parsing their SQL again.
  public CheckInItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckInItem = new EntityInsertionAdapter<CheckInItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes a row that clashes on a key before inserting, so storing a
        // slot again overwrites all its columns, including the stored day flags.
        return "INSERT OR REPLACE INTO `check_in_items` (`registrationId`,`applicationId`,`application_type`,`name`,`description`,`type`,`latitude`,`longitude`,`radius`,`check_in_time_utc`,`check_in_end_time_utc`,`check_out_time_utc`,`reminder_time_utc`,`date_inst_utc`,`is_checked_in`,`is_checked_out`,`is_admin`,`is_registered`,`is_end_user`,`is_flex_shift`,`automatic_beacon`,`require_check_in_beacon`,`require_check_out_beacon`,`attendee_count`,`attendee_min`,`attendee_max`,`first_in_day`,`last_in_day`,`even`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckInItem value) {
        // Bind positions follow the column order in the statement above. Primitive fields (ids,
        // radius, attendee counts) are always bound, and nullable objects bind NULL.
        stmt.bindLong(1, value.getRegistrationId());
        stmt.bindLong(2, value.getApplicationId());
        if (value.getApplication_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApplication_type());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          // The enum is stored as its constant name, and __ServerCheckInType_stringToEnum turns it
          // back on read.
          stmt.bindString(6, value.getType().name());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          // Latitude and longitude are boxed Doubles, so a missing coordinate is stored as NULL
          // instead of 0.0.
          stmt.bindDouble(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLongitude());
        }
        stmt.bindLong(9, value.getRadius());
        if (value.getCheck_in_time_utc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCheck_in_time_utc());
        }
        if (value.getCheck_in_end_time_utc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCheck_in_end_time_utc());
        }
        if (value.getCheck_out_time_utc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCheck_out_time_utc());
        }
        if (value.getReminder_time_utc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReminder_time_utc());
        }
        if (value.getDate_inst_utc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDate_inst_utc());
        }
        // Booleans are stored as 1 or 0, which matches the is_admin and beacon = 1 tests in the
        // list queries.
        stmt.bindLong(15, value.is_checked_in() ? 1 : 0);
        stmt.bindLong(16, value.is_checked_out() ? 1 : 0);
        stmt.bindLong(17, value.is_admin() ? 1 : 0);
        stmt.bindLong(18, value.is_registered() ? 1 : 0);
        stmt.bindLong(19, value.is_end_user() ? 1 : 0);
        stmt.bindLong(20, value.is_flex_shift() ? 1 : 0);
        stmt.bindLong(21, value.isAutomatic_beacon() ? 1 : 0);
        stmt.bindLong(22, value.isRequire_check_in_beacon() ? 1 : 0);
        stmt.bindLong(23, value.isRequire_check_out_beacon() ? 1 : 0);
        stmt.bindLong(24, value.getAttendee_count());
        stmt.bindLong(25, value.getAttendee_min());
        stmt.bindLong(26, value.getAttendee_max());
        // The flags set by markDays are stored here like any other column.
        stmt.bindLong(27, value.isFirstInDay() ? 1 : 0);
        stmt.bindLong(28, value.isLastInDay() ? 1 : 0);
        stmt.bindLong(29, value.isEven() ? 1 : 0);
      }
    };
    // Rebinds every column from the item and matches the row by its three key columns. Writing a
    // key column back from the same object leaves it unchanged.
    this.__updateAdapterOfCheckInItem = new EntityDeletionOrUpdateAdapter<CheckInItem>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT backs out only this statement when it hits a constraint clash, and the
        // clash surfaces as an exception.
        return "UPDATE OR ABORT `check_in_items` SET `registrationId` = ?,`applicationId` = ?,`application_type` = ?,`name` = ?,`description` = ?,`type` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`check_in_time_utc` = ?,`check_in_end_time_utc` = ?,`check_out_time_utc` = ?,`reminder_time_utc` = ?,`date_inst_utc` = ?,`is_checked_in` = ?,`is_checked_out` = ?,`is_admin` = ?,`is_registered` = ?,`is_end_user` = ?,`is_flex_shift` = ?,`automatic_beacon` = ?,`require_check_in_beacon` = ?,`require_check_out_beacon` = ?,`attendee_count` = ?,`attendee_min` = ?,`attendee_max` = ?,`first_in_day` = ?,`last_in_day` = ?,`even` = ? WHERE `registrationId` = ? AND `applicationId` = ? AND `is_admin` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckInItem value) {
        stmt.bindLong(1, value.getRegistrationId());
        stmt.bindLong(2, value.getApplicationId());
        if (value.getApplication_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApplication_type());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType().name());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLongitude());
        }
        stmt.bindLong(9, value.getRadius());
        if (value.getCheck_in_time_utc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCheck_in_time_utc());
        }
        if (value.getCheck_in_end_time_utc() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCheck_in_end_time_utc());
        }
        if (value.getCheck_out_time_utc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCheck_out_time_utc());
        }
        if (value.getReminder_time_utc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReminder_time_utc());
        }
        if (value.getDate_inst_utc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDate_inst_utc());
        }
        stmt.bindLong(15, value.is_checked_in() ? 1 : 0);
        stmt.bindLong(16, value.is_checked_out() ? 1 : 0);
        stmt.bindLong(17, value.is_admin() ? 1 : 0);
        stmt.bindLong(18, value.is_registered() ? 1 : 0);
        stmt.bindLong(19, value.is_end_user() ? 1 : 0);
        stmt.bindLong(20, value.is_flex_shift() ? 1 : 0);
        stmt.bindLong(21, value.isAutomatic_beacon() ? 1 : 0);
        stmt.bindLong(22, value.isRequire_check_in_beacon() ? 1 : 0);
        stmt.bindLong(23, value.isRequire_check_out_beacon() ? 1 : 0);
        stmt.bindLong(24, value.getAttendee_count());
        stmt.bindLong(25, value.getAttendee_min());
        stmt.bindLong(26, value.getAttendee_max());
        stmt.bindLong(27, value.isFirstInDay() ? 1 : 0);
        stmt.bindLong(28, value.isLastInDay() ? 1 : 0);
        stmt.bindLong(29, value.isEven() ? 1 : 0);
        // Positions 30 to 32 fill the WHERE clause with the item's own key, so the row updated is
        // the one with the same registrationId, applicationId and copy flag.
        stmt.bindLong(30, value.getRegistrationId());
        stmt.bindLong(31, value.getApplicationId());
        stmt.bindLong(32, value.is_admin() ? 1 : 0);
      }
    };
    // Deletes both copies of an application's slots with a single bound id.
    this.__preparedStmtOfDeleteByApplicationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM check_in_items WHERE applicationId = ?";
        return _query;
      }
    };
    // Wipes the whole table; both list views and every LiveData on check_in_items see the change.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM check_in_items";
        return _query;
      }
    };
  }

  // No type converters are needed: the one enum column is mapped by name inside this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }


  @Override
  public DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo> getAllItemsByDate() {
    // Combines one 'B' row per listed user slot with one 'A' header per local day, whose dates are
    // the earliest of that day. The result is left-joined back to check_in_items, so slot rows
    // carry ci.* and headers, which have a NULL rid, join to nothing. Ordering by main_date,
    // ord_type, non_null_date and rid puts each header before its day's slots. A slot with neither
    // date, or with one date() cannot read, falls under the empty key, which sorts before every
    // real day.
    final String _sql = "SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, ci.* FROM (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) GROUP BY main_date) r LEFT JOIN check_in_items ci ON ci.registrationId = r.rid AND ci.applicationId = r.aid AND ci.is_admin = r.adm ORDER BY r.main_date, r.ord_type, r.non_null_date, r.rid";
    // Acquired once per factory, and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return new DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo>() {
      @Override
      public LimitOffsetDataSource<CheckInItem.WithCalPagingInfo> create() {
        // Counts the query's rows and loads pages with LIMIT and OFFSET over it. The source is
        // invalidated whenever check_in_items changes, and the pager then gets a fresh one from
        // this factory.
        return new LimitOffsetDataSource<CheckInItem.WithCalPagingInfo>(__db, _statement, false, true, "check_in_items") {
          @Override
          protected List<CheckInItem.WithCalPagingInfo> convertRows(Cursor cursor) {
            // getColumnIndexOrThrow fails at once if the projection no longer has one of these
            // four columns.
            final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(cursor, "main_date");
            final int _cursorIndexOfUtcDate = CursorUtil.getColumnIndexOrThrow(cursor, "utc_date");
            final int _cursorIndexOfNonNullDate = CursorUtil.getColumnIndexOrThrow(cursor, "non_null_date");
            final int _cursorIndexOfOrdType = CursorUtil.getColumnIndexOrThrow(cursor, "ord_type");
            final List<CheckInItem.WithCalPagingInfo> _result = new ArrayList<CheckInItem.WithCalPagingInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              // Each row, header or slot, becomes exactly one wrapper, so a wrapper's index in the
              // pages equals its list position.
              final CheckInItem.WithCalPagingInfo _item = new CheckInItem.WithCalPagingInfo();
              _item.setMain_date(cursor.isNull(_cursorIndexOfMainDate) ? null : cursor.getString(_cursorIndexOfMainDate));
              _item.setUtc_date(cursor.isNull(_cursorIndexOfUtcDate) ? null : cursor.getString(_cursorIndexOfUtcDate));
              _item.setNon_null_date(cursor.isNull(_cursorIndexOfNonNullDate) ? null : cursor.getString(_cursorIndexOfNonNullDate));
              _item.setOrd_type(cursor.isNull(_cursorIndexOfOrdType) ? null : cursor.getString(_cursorIndexOfOrdType));
              // Day headers (ord_type A) carry no item.
              if (!"A".equals(_item.getOrd_type())) {
                // Slot rows reuse the shared converter, which finds the ci.* columns by name among
                // the extra paging columns.
                _item.setCheckInItem(__entityCursorConverter_CheckInItem(cursor));
              }
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }


  @Override
  public LiveData<List<CalendarStats>> getCalendarStats() {
    // For each local day, counts the listed user slots plus one from the DISTINCT day row, which
    // is that day's row count in getAllItemsByDate. Two slots on a day give rowcount 3. Adding up
    // rowcount over earlier days gives the list position of a day's header.
    final String _sql = "SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT DISTINCT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1)) GROUP BY main_date ORDER BY main_date";
    // Stays bound with no arguments for the LiveData's whole lifetime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // Runs the callable again off the main thread whenever check_in_items is written while the
    // LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"check_in_items"}, false, new Callable<List<CalendarStats>>() {
      @Override
      public List<CalendarStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(_cursor, "main_date");
          final int _cursorIndexOfRowcount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowcount");
          // A table with no listed slots gives an empty list, not null.
          final List<CalendarStats> _result = new ArrayList<CalendarStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarStats _item = new CalendarStats();
            _item.main_date = _cursor.isNull(_cursorIndexOfMainDate) ? null : _cursor.getString(_cursorIndexOfMainDate);
            // rowcount cannot be NULL, since count(*) always gives a number.
            _item.rowcount = _cursor.getInt(_cursorIndexOfRowcount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query is reused on the next run.
          _cursor.close();
        }
      }

      // The query is returned to the pool only when this callable is garbage-collected, since
      // every run needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }


  @Override
  public DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo> getAllAdminItemsByDate() {
    // Same row shape and order as getAllItemsByDate, but over is_admin = 1 rows and with no beacon
    // filter.
    final String _sql = "SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, ci.* FROM (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 1 GROUP BY main_date) r LEFT JOIN check_in_items ci ON ci.registrationId = r.rid AND ci.applicationId = r.aid AND ci.is_admin = r.adm ORDER BY r.main_date, r.ord_type, r.non_null_date, r.rid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return new DataSource.Factory<Integer, CheckInItem.WithCalPagingInfo>() {
      @Override
      public LimitOffsetDataSource<CheckInItem.WithCalPagingInfo> create() {
        // Invalidated on writes to check_in_items, the same as the user list's source.
        return new LimitOffsetDataSource<CheckInItem.WithCalPagingInfo>(__db, _statement, false, true, "check_in_items") {
          @Override
          protected List<CheckInItem.WithCalPagingInfo> convertRows(Cursor cursor) {
            final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(cursor, "main_date");
            final int _cursorIndexOfUtcDate = CursorUtil.getColumnIndexOrThrow(cursor, "utc_date");
            final int _cursorIndexOfNonNullDate = CursorUtil.getColumnIndexOrThrow(cursor, "non_null_date");
            final int _cursorIndexOfOrdType = CursorUtil.getColumnIndexOrThrow(cursor, "ord_type");
            final List<CheckInItem.WithCalPagingInfo> _result = new ArrayList<CheckInItem.WithCalPagingInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CheckInItem.WithCalPagingInfo _item = new CheckInItem.WithCalPagingInfo();
              _item.setMain_date(cursor.isNull(_cursorIndexOfMainDate) ? null : cursor.getString(_cursorIndexOfMainDate));
              _item.setUtc_date(cursor.isNull(_cursorIndexOfUtcDate) ? null : cursor.getString(_cursorIndexOfUtcDate));
              _item.setNon_null_date(cursor.isNull(_cursorIndexOfNonNullDate) ? null : cursor.getString(_cursorIndexOfNonNullDate));
              _item.setOrd_type(cursor.isNull(_cursorIndexOfOrdType) ? null : cursor.getString(_cursorIndexOfOrdType));
              // Day headers (ord_type A) carry no item.
              if (!"A".equals(_item.getOrd_type())) {
                _item.setCheckInItem(__entityCursorConverter_CheckInItem(cursor));
              }
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }


  @Override
  public LiveData<List<CalendarStats>> getCalendarAdminStats() {
    // Admin counterpart of getCalendarStats; its per-day counts match the rows of
    // getAllAdminItemsByDate.
    final String _sql = "SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT DISTINCT IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date FROM check_in_items ci WHERE ci.is_admin = 1) GROUP BY main_date ORDER BY main_date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return __db.getInvalidationTracker().createLiveData(new String[]{"check_in_items"}, false, new Callable<List<CalendarStats>>() {
      @Override
      public List<CalendarStats> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(_cursor, "main_date");
          final int _cursorIndexOfRowcount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowcount");
          final List<CalendarStats> _result = new ArrayList<CalendarStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarStats _item = new CalendarStats();
            _item.main_date = _cursor.isNull(_cursorIndexOfMainDate) ? null : _cursor.getString(_cursorIndexOfMainDate);
            _item.rowcount = _cursor.getInt(_cursorIndexOfRowcount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // List position (headers included) of the user's slot, or null when it is not listed.
  @Override
  public Integer getScrollPositionOf(final long registrationId) {
    // t is the slot's 'B' row, and LIMIT 1 keeps one when several rows share the registration id.
    // The count then takes every row of r that sorts strictly before t in the paged list's order.
    // For example, one day with two slots before the target's day gives header, slot, slot,
    // header, so a slot first in its day is at position 4.
    final String _sql = "WITH r AS (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 0 AND NOT (ci.automatic_beacon = 1 AND ci.require_check_in_beacon = 1) GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.rid = ? ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.rid < t.rid)))))) ELSE NULL END";
    // Sized for the one registrationId argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // Runs once, synchronously, on the calling thread; later writes are not reflected.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // CASE gives NULL when the slot is not in the list, either because it is absent or because
      // it is left out as beacon-only. That becomes a null Integer, and a missing row is handled
      // the same way.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // The count is zero-based, so 0 means the slot is the list's first row. That can only
          // happen for an undated slot, since any dated slot has at least its header before it.
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getAdminScrollPositionOf(final long registrationId) {
    // Same count over the admin list, so the result indexes into getAllAdminItemsByDate.
    final String _sql = "WITH r AS (SELECT ci.registrationId AS rid, ci.applicationId AS aid, ci.is_admin AS adm, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, IFNULL(ci.date_inst_utc, ci.check_in_time_utc) AS utc_date, IFNULL(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), '') AS non_null_date, 'B' AS ord_type FROM check_in_items ci WHERE ci.is_admin = 1 UNION ALL SELECT NULL, NULL, NULL, IFNULL(date(IFNULL(ci.date_inst_utc, ci.check_in_time_utc), 'localtime'), '') AS main_date, MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), IFNULL(MIN(IFNULL(ci.date_inst_utc, ci.check_in_time_utc)), ''), 'A' FROM check_in_items ci WHERE ci.is_admin = 1 GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.rid = ? ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.rid < t.rid)))))) ELSE NULL END";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<CheckInItem> getCheckInItemLD(final long registrationId, final long applicationId) {
    // The first matching row becomes the emitted value, and no match emits null.
    final String _sql = "SELECT * FROM check_in_items WHERE registrationId = ? AND applicationId = ? AND is_admin = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both ids are bound once here, and every later run of the callable reuses them.
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    // Observes check_in_items only, so a write to any row of it triggers a new read of this one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"check_in_items"}, false, new Callable<CheckInItem>() {
      @Override
      public CheckInItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CheckInItem _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_CheckInItem(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query goes back to the pool only once the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<CheckInItem> getCheckInAdminItemLD(final long registrationId, final long applicationId) {
    // Same as getCheckInItemLD with is_admin fixed at 1.
    final String _sql = "SELECT * FROM check_in_items WHERE registrationId = ? AND applicationId = ? AND is_admin = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[]{"check_in_items"}, false, new Callable<CheckInItem>() {
      @Override
      public CheckInItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CheckInItem _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_CheckInItem(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, for the same reason as the user copy's query.
        _statement.release();
      }
    });
  }

  // The slot with this registration id (the user's copy before the admin one), or null.
  @Override
  public CheckInItem getCheckInItem(final long registrationId) {
    final String _sql = "SELECT * FROM check_in_items WHERE registrationId = ? ORDER BY is_admin LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    // Runs once, synchronously, on the calling thread; later writes are not seen.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CheckInItem _result;
      if(_cursor.moveToFirst()) {
        // Only the first row is converted, which is the user copy when both copies exist.
        _result = __entityCursorConverter_CheckInItem(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // At most one of the apps' slots that the user list leaves out (attended by beacon only).
  @Override
  public List<CheckInItem> loadHiddenLimitOne(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholders follow the array length: two appIds give IN (?,?).
    _stringBuilder.append("SELECT * FROM check_in_items WHERE applicationId IN (");
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") AND is_admin = 0 AND automatic_beacon = 1 AND require_check_in_beacon = 1 LIMIT 1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    // The pooled query is sized to the number of appIds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each id in array order, starting at position 1.
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // LIMIT 1 caps the list at one element. An empty list means none of the applications has a
      // beacon-only user slot.
      final List<CheckInItem> _result = new ArrayList<CheckInItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CheckInItem _item;
        _item = __entityCursorConverter_CheckInItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CheckInItem> loadCheckInItems(final long applicationId) {
    // Returns both copies of the application's slots, read once.
    final String _sql = "SELECT * FROM check_in_items WHERE applicationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CheckInItem> _result = new ArrayList<CheckInItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CheckInItem _item;
        _item = __entityCursorConverter_CheckInItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CheckInItem> getCheckInAdminItems(final Long groupId) {
    // Admin copies are tied to a group only through the application table; a slot whose
    // application row is missing never matches.
    final String _sql = "SELECT ci.* FROM check_in_items ci JOIN application a ON a.applicationId = ci.applicationId WHERE ci.is_admin = 1 AND a.groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and a.groupId = NULL is never true, so the result is empty.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CheckInItem> _result = new ArrayList<CheckInItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CheckInItem _item;
        _item = __entityCursorConverter_CheckInItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final CheckInItem checkInItem) {
    __db.assertNotSuspendingTransaction();
    // The update runs in its own transaction and is rolled back if handle throws.
    __db.beginTransaction();
    try {
      // handle binds the item and runs the UPDATE; a key with no stored row changes nothing.
      __updateAdapterOfCheckInItem.handle(checkInItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertItems(final List<CheckInItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is inserted with the same compiled statement inside the transaction, so an
      // exception on any item skips the commit and none is kept.
      __insertionAdapterOfCheckInItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByApplicationId(final long applicationId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; it is bound, run, and released in finally even when the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByApplicationId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, applicationId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so another caller cannot rebind it
      // mid-delete.
      __preparedStmtOfDeleteByApplicationId.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // Takes no arguments, so the shared statement can be run as acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Gives the shared statement back for the next wipe.
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Finds each entity column by name, so it reads both SELECT * cursors and the paged cursors,
  // which carry main_date, utc_date, non_null_date and ord_type before ci.*. A column the cursor
  // lacks leaves that field at CheckInItem's default.
  private CheckInItem __entityCursorConverter_CheckInItem(Cursor cursor) {
    final CheckInItem _entity;
    final int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndex(cursor, "registrationId");
    final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndex(cursor, "applicationId");
    final int _cursorIndexOfApplication_type = CursorUtil.getColumnIndex(cursor, "application_type");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "longitude");
    final int _cursorIndexOfRadius = CursorUtil.getColumnIndex(cursor, "radius");
    final int _cursorIndexOfCheck_in_time_utc = CursorUtil.getColumnIndex(cursor, "check_in_time_utc");
    final int _cursorIndexOfCheck_in_end_time_utc = CursorUtil.getColumnIndex(cursor, "check_in_end_time_utc");
    final int _cursorIndexOfCheck_out_time_utc = CursorUtil.getColumnIndex(cursor, "check_out_time_utc");
    final int _cursorIndexOfReminder_time_utc = CursorUtil.getColumnIndex(cursor, "reminder_time_utc");
    final int _cursorIndexOfDate_inst_utc = CursorUtil.getColumnIndex(cursor, "date_inst_utc");
    final int _cursorIndexOfIs_checked_in = CursorUtil.getColumnIndex(cursor, "is_checked_in");
    final int _cursorIndexOfIs_checked_out = CursorUtil.getColumnIndex(cursor, "is_checked_out");
    final int _cursorIndexOfIs_admin = CursorUtil.getColumnIndex(cursor, "is_admin");
    final int _cursorIndexOfIs_registered = CursorUtil.getColumnIndex(cursor, "is_registered");
    final int _cursorIndexOfIs_end_user = CursorUtil.getColumnIndex(cursor, "is_end_user");
    final int _cursorIndexOfIs_flex_shift = CursorUtil.getColumnIndex(cursor, "is_flex_shift");
    final int _cursorIndexOfAutomatic_beacon = CursorUtil.getColumnIndex(cursor, "automatic_beacon");
    final int _cursorIndexOfRequire_check_in_beacon = CursorUtil.getColumnIndex(cursor, "require_check_in_beacon");
    final int _cursorIndexOfRequire_check_out_beacon = CursorUtil.getColumnIndex(cursor, "require_check_out_beacon");
    final int _cursorIndexOfAttendee_count = CursorUtil.getColumnIndex(cursor, "attendee_count");
    final int _cursorIndexOfAttendee_min = CursorUtil.getColumnIndex(cursor, "attendee_min");
    final int _cursorIndexOfAttendee_max = CursorUtil.getColumnIndex(cursor, "attendee_max");
    final int _cursorIndexOfFirst_in_day = CursorUtil.getColumnIndex(cursor, "first_in_day");
    final int _cursorIndexOfLast_in_day = CursorUtil.getColumnIndex(cursor, "last_in_day");
    final int _cursorIndexOfEven = CursorUtil.getColumnIndex(cursor, "even");
    _entity = new CheckInItem();
    // The id columns are primitives and are read without a NULL check.
    if (_cursorIndexOfRegistrationId != -1) {
      final long _tmpRegistrationId;
      _tmpRegistrationId = cursor.getLong(_cursorIndexOfRegistrationId);
      _entity.setRegistrationId(_tmpRegistrationId);
    }
    if (_cursorIndexOfApplicationId != -1) {
      final long _tmpApplicationId;
      _tmpApplicationId = cursor.getLong(_cursorIndexOfApplicationId);
      _entity.setApplicationId(_tmpApplicationId);
    }
    if (_cursorIndexOfApplication_type != -1) {
      final String _tmpApplication_type;
      if (cursor.isNull(_cursorIndexOfApplication_type)) {
        _tmpApplication_type = null;
      } else {
        _tmpApplication_type = cursor.getString(_cursorIndexOfApplication_type);
      }
      _entity.setApplication_type(_tmpApplication_type);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfDescription != -1) {
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      _entity.setDescription(_tmpDescription);
    }
    if (_cursorIndexOfType != -1) {
      final CheckInItem.ServerCheckInType _tmpType;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        // An unknown stored name becomes null here instead of throwing.
        _tmpType = __ServerCheckInType_stringToEnum(cursor.getString(_cursorIndexOfType));
      }
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfLatitude != -1) {
      // Coordinates stay boxed, so a NULL column stays null.
      final Double _tmpLatitude;
      if (cursor.isNull(_cursorIndexOfLatitude)) {
        _tmpLatitude = null;
      } else {
        _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
      }
      _entity.setLatitude(_tmpLatitude);
    }
    if (_cursorIndexOfLongitude != -1) {
      final Double _tmpLongitude;
      if (cursor.isNull(_cursorIndexOfLongitude)) {
        _tmpLongitude = null;
      } else {
        _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
      }
      _entity.setLongitude(_tmpLongitude);
    }
    if (_cursorIndexOfRadius != -1) {
      // Radius is a primitive int and is read without a NULL check.
      final int _tmpRadius;
      _tmpRadius = cursor.getInt(_cursorIndexOfRadius);
      _entity.setRadius(_tmpRadius);
    }
    if (_cursorIndexOfCheck_in_time_utc != -1) {
      final String _tmpCheck_in_time_utc;
      if (cursor.isNull(_cursorIndexOfCheck_in_time_utc)) {
        _tmpCheck_in_time_utc = null;
      } else {
        _tmpCheck_in_time_utc = cursor.getString(_cursorIndexOfCheck_in_time_utc);
      }
      _entity.setCheck_in_time_utc(_tmpCheck_in_time_utc);
    }
    if (_cursorIndexOfCheck_in_end_time_utc != -1) {
      final String _tmpCheck_in_end_time_utc;
      if (cursor.isNull(_cursorIndexOfCheck_in_end_time_utc)) {
        _tmpCheck_in_end_time_utc = null;
      } else {
        _tmpCheck_in_end_time_utc = cursor.getString(_cursorIndexOfCheck_in_end_time_utc);
      }
      _entity.setCheck_in_end_time_utc(_tmpCheck_in_end_time_utc);
    }
    if (_cursorIndexOfCheck_out_time_utc != -1) {
      final String _tmpCheck_out_time_utc;
      if (cursor.isNull(_cursorIndexOfCheck_out_time_utc)) {
        _tmpCheck_out_time_utc = null;
      } else {
        _tmpCheck_out_time_utc = cursor.getString(_cursorIndexOfCheck_out_time_utc);
      }
      _entity.setCheck_out_time_utc(_tmpCheck_out_time_utc);
    }
    if (_cursorIndexOfReminder_time_utc != -1) {
      final String _tmpReminder_time_utc;
      if (cursor.isNull(_cursorIndexOfReminder_time_utc)) {
        _tmpReminder_time_utc = null;
      } else {
        _tmpReminder_time_utc = cursor.getString(_cursorIndexOfReminder_time_utc);
      }
      _entity.setReminder_time_utc(_tmpReminder_time_utc);
    }
    if (_cursorIndexOfDate_inst_utc != -1) {
      // The instance date is kept as stored text; markDays turns it into a Date through
      // getDateInstUTC.
      final String _tmpDate_inst_utc;
      if (cursor.isNull(_cursorIndexOfDate_inst_utc)) {
        _tmpDate_inst_utc = null;
      } else {
        _tmpDate_inst_utc = cursor.getString(_cursorIndexOfDate_inst_utc);
      }
      _entity.setDate_inst_utc(_tmpDate_inst_utc);
    }
    if (_cursorIndexOfIs_checked_in != -1) {
      final boolean _tmpIs_checked_in;
      // Stored 0 and 1 become false and true; any nonzero value reads as true.
      _tmpIs_checked_in = cursor.getInt(_cursorIndexOfIs_checked_in) != 0;
      _entity.setIs_checked_in(_tmpIs_checked_in);
    }
    if (_cursorIndexOfIs_checked_out != -1) {
      final boolean _tmpIs_checked_out;
      _tmpIs_checked_out = cursor.getInt(_cursorIndexOfIs_checked_out) != 0;
      _entity.setIs_checked_out(_tmpIs_checked_out);
    }
    if (_cursorIndexOfIs_admin != -1) {
      final boolean _tmpIs_admin;
      _tmpIs_admin = cursor.getInt(_cursorIndexOfIs_admin) != 0;
      _entity.setIs_admin(_tmpIs_admin);
    }
    if (_cursorIndexOfIs_registered != -1) {
      final boolean _tmpIs_registered;
      _tmpIs_registered = cursor.getInt(_cursorIndexOfIs_registered) != 0;
      _entity.setIs_registered(_tmpIs_registered);
    }
    if (_cursorIndexOfIs_end_user != -1) {
      final boolean _tmpIs_end_user;
      _tmpIs_end_user = cursor.getInt(_cursorIndexOfIs_end_user) != 0;
      _entity.setIs_end_user(_tmpIs_end_user);
    }
    if (_cursorIndexOfIs_flex_shift != -1) {
      final boolean _tmpIs_flex_shift;
      _tmpIs_flex_shift = cursor.getInt(_cursorIndexOfIs_flex_shift) != 0;
      _entity.setIs_flex_shift(_tmpIs_flex_shift);
    }
    if (_cursorIndexOfAutomatic_beacon != -1) {
      final boolean _tmpAutomatic_beacon;
      _tmpAutomatic_beacon = cursor.getInt(_cursorIndexOfAutomatic_beacon) != 0;
      _entity.setAutomatic_beacon(_tmpAutomatic_beacon);
    }
    if (_cursorIndexOfRequire_check_in_beacon != -1) {
      final boolean _tmpRequire_check_in_beacon;
      _tmpRequire_check_in_beacon = cursor.getInt(_cursorIndexOfRequire_check_in_beacon) != 0;
      _entity.setRequire_check_in_beacon(_tmpRequire_check_in_beacon);
    }
    if (_cursorIndexOfRequire_check_out_beacon != -1) {
      final boolean _tmpRequire_check_out_beacon;
      _tmpRequire_check_out_beacon = cursor.getInt(_cursorIndexOfRequire_check_out_beacon) != 0;
      _entity.setRequire_check_out_beacon(_tmpRequire_check_out_beacon);
    }
    if (_cursorIndexOfAttendee_count != -1) {
      final int _tmpAttendee_count;
      _tmpAttendee_count = cursor.getInt(_cursorIndexOfAttendee_count);
      _entity.setAttendee_count(_tmpAttendee_count);
    }
    if (_cursorIndexOfAttendee_min != -1) {
      final int _tmpAttendee_min;
      _tmpAttendee_min = cursor.getInt(_cursorIndexOfAttendee_min);
      _entity.setAttendee_min(_tmpAttendee_min);
    }
    if (_cursorIndexOfAttendee_max != -1) {
      final int _tmpAttendee_max;
      _tmpAttendee_max = cursor.getInt(_cursorIndexOfAttendee_max);
      _entity.setAttendee_max(_tmpAttendee_max);
    }
    // The day flags are read back as markDays or update last stored them.
    if (_cursorIndexOfFirst_in_day != -1) {
      final boolean _tmpFirst_in_day;
      _tmpFirst_in_day = cursor.getInt(_cursorIndexOfFirst_in_day) != 0;
      _entity.setFirstInDay(_tmpFirst_in_day);
    }
    if (_cursorIndexOfLast_in_day != -1) {
      final boolean _tmpLast_in_day;
      _tmpLast_in_day = cursor.getInt(_cursorIndexOfLast_in_day) != 0;
      _entity.setLastInDay(_tmpLast_in_day);
    }
    if (_cursorIndexOfEven != -1) {
      final boolean _tmpEven;
      _tmpEven = cursor.getInt(_cursorIndexOfEven) != 0;
      _entity.setEven(_tmpEven);
    }
    return _entity;
  }

  // Maps a stored constant name back to the enum. A null input, or a name with no matching
  // constant, for example after a constant is renamed, gives null instead of an exception.
  private CheckInItem.ServerCheckInType __ServerCheckInType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    }
    try {
      return CheckInItem.ServerCheckInType.valueOf(_value);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
