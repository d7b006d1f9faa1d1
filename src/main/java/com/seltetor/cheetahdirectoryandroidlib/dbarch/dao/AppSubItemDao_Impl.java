/*
 * Carries out AppSubItemDao on Room: single-item writes go through an INSERT OR REPLACE adapter
 * and an UPDATE adapter keyed by id plus applicationId, bulk updates and deletes through shared
 * statements that are acquired, bound, run in a transaction and released, and reads through
 * RoomSQLiteQuery objects whose arguments are bound one by one in the exact order the ? marks
 * appear. The calendar and feed queries return DataSource.Factory objects whose
 * LimitOffsetDataSource pages over the bound query and is invalidated when the listed tables
 * change, and getCalendarStats returns LiveData recomputed on changes to app_sub_item. The two
 * getScrollPositionOf queries count rows in the same order the paged lists sort them, giving
 * zero-based indices. Every AppSubItem read here is built by one cursor converter that tolerates
 * missing columns and maps status by enum name.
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

import app.status.AppSubItemStatus;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSubItemDao_Impl extends AppSubItemDao {
  // The database all adapters and statements are compiled against; it also supplies the
  // transactions wrapped around each write and the invalidation tracker behind the paged and
  // LiveData queries.
  private final RoomDatabase __db;

  // Serves both insert overloads; its bind method fills the 26 columns of the INSERT OR REPLACE in
  // the statement's column order.
  private final EntityInsertionAdapter<AppSubItem> __insertionAdapterOfAppSubItem;

  // Shared by updateSubItem and update, which therefore always run the identical statement.
  private final EntityDeletionOrUpdateAdapter<AppSubItem> __updateAdapterOfAppSubItem;

  // Each shared statement is compiled once and reused: a method acquires it, binds its arguments,
  // executes it and releases it in finally so the next caller can take it again.
  private final SharedSQLiteStatement __preparedStmtOfReplaceFilebucketItemId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByApplicationId;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  // Only creates the adapter and statement holders; each compiles its SQL when first acquired, so
  // constructing the DAO runs no query.
  public AppSubItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppSubItem = new EntityInsertionAdapter<AppSubItem>(__db) {
      @Override
      public String createQuery() {
        // The 26 columns here and the bind indices below must line up one for one; OR REPLACE
        // removes a row with the same key before writing, so nothing from the old row survives.
        return "INSERT OR REPLACE INTO `app_sub_item` (`id`,`applicationId`,`application_type`,`groupId`,`postedGroupId`,`filebucket_item_id`,`name`,`description`,`type`,`category`,`url`,`image`,`status`,`date_inst`,`isDateInUTC`,`has_options`,`length_minutes`,`reminder_time_utc`,`is_registered`,`postedby_contact_id`,`postedby_name`,`postedbyPhoto`,`likes_count`,`liked`,`comments_count`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSubItem value) {
        // Each nullable column binds SQL NULL when its getter returns null, rather than failing;
        // primitive columns such as isDateInUTC are always bound as numbers.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApplicationId());
        }
        if (value.getApplication_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApplication_type());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        if (value.getPostedGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPostedGroupId());
        }
        if (value.getFilebucket_item_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilebucket_item_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategory());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl());
        }
        if (value.getImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          // Status is stored as the enum constant's name and read back with valueOf in
          // __AppSubItemStatus_stringToEnum, so renaming a constant makes rows stored under the
          // old name load with a null status.
          stmt.bindString(13, value.getStatus().name());
        }
        if (value.getDate_inst() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDate_inst());
        }
        // Booleans are stored as 1 or 0; the calendar SQL tests isDateInUTC = 1 to decide whether
        // date_inst is converted to local time.
        stmt.bindLong(15, value.isDateInUTC() ? 1 : 0);
        stmt.bindLong(16, value.isHas_options() ? 1 : 0);
        if (value.getLength_minutes() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getLength_minutes());
        }
        if (value.getReminder_time_utc() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReminder_time_utc());
        }
        final Integer _tmp_Isregistered;
        // is_registered keeps three states, null, 1 or 0; the mineOnly filter keeps only rows
        // where it is 1, so null is filtered out just like false.
        _tmp_Isregistered = value.getIs_registered() == null ? null : (value.getIs_registered() ? 1 : 0);
        if (_tmp_Isregistered == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_Isregistered);
        }
        if (value.getPostedby_contact_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getPostedby_contact_id());
        }
        if (value.getPostedby_name() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPostedby_name());
        }
        if (value.getPostedbyPhoto() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPostedbyPhoto());
        }
        // position is the tie-breaker between feed posts with the same date_inst, both in the
        // ORDER BY of getFeedItems and in the feed getScrollPositionOf.
        stmt.bindLong(23, value.getLikes_count());
        stmt.bindLong(24, value.isLiked() ? 1 : 0);
        stmt.bindLong(25, value.getComments_count());
        stmt.bindLong(26, value.getPosition());
      }
    };
    // Its statement sets every column, key included, from the item and then finds the row by the
    // item's own id and applicationId, so the key columns are rewritten with the values they
    // already hold.
    this.__updateAdapterOfAppSubItem = new EntityDeletionOrUpdateAdapter<AppSubItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement, which throws out of handle and
        // rolls back the caller's transaction; a WHERE that matches no row changes nothing and
        // raises no error.
        return "UPDATE OR ABORT `app_sub_item` SET `id` = ?,`applicationId` = ?,`application_type` = ?,`groupId` = ?,`postedGroupId` = ?,`filebucket_item_id` = ?,`name` = ?,`description` = ?,`type` = ?,`category` = ?,`url` = ?,`image` = ?,`status` = ?,`date_inst` = ?,`isDateInUTC` = ?,`has_options` = ?,`length_minutes` = ?,`reminder_time_utc` = ?,`is_registered` = ?,`postedby_contact_id` = ?,`postedby_name` = ?,`postedbyPhoto` = ?,`likes_count` = ?,`liked` = ?,`comments_count` = ?,`position` = ? WHERE `id` = ? AND `applicationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSubItem value) {
        // Indices 1 to 26 are bound exactly as in the insertion adapter; only the two WHERE values
        // at 27 and 28 are extra.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApplicationId());
        }
        if (value.getApplication_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApplication_type());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        if (value.getPostedGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPostedGroupId());
        }
        if (value.getFilebucket_item_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilebucket_item_id());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategory());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl());
        }
        if (value.getImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus().name());
        }
        if (value.getDate_inst() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDate_inst());
        }
        stmt.bindLong(15, value.isDateInUTC() ? 1 : 0);
        stmt.bindLong(16, value.isHas_options() ? 1 : 0);
        if (value.getLength_minutes() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getLength_minutes());
        }
        if (value.getReminder_time_utc() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReminder_time_utc());
        }
        final Integer _tmp_Isregistered;
        _tmp_Isregistered = value.getIs_registered() == null ? null : (value.getIs_registered() ? 1 : 0);
        if (_tmp_Isregistered == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_Isregistered);
        }
        if (value.getPostedby_contact_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getPostedby_contact_id());
        }
        if (value.getPostedby_name() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPostedby_name());
        }
        if (value.getPostedbyPhoto() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPostedbyPhoto());
        }
        stmt.bindLong(23, value.getLikes_count());
        stmt.bindLong(24, value.isLiked() ? 1 : 0);
        stmt.bindLong(25, value.getComments_count());
        stmt.bindLong(26, value.getPosition());
        // The WHERE key is taken from the same item as the SET values; a null id or applicationId
        // binds NULL, which matches no row, so such an item is never updated.
        if (value.getId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getApplicationId());
        }
      }
    };
    this.__preparedStmtOfReplaceFilebucketItemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_sub_item SET filebucket_item_id = ? WHERE filebucket_item_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByApplicationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_sub_item WHERE applicationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no arguments, so removeAllData binds nothing before running it.
        final String _query = "DELETE FROM app_sub_item";
        return _query;
      }
    };
  }

  // No type converters are needed: status, the one non-primitive column, is mapped by name() on
  // write and by __AppSubItemStatus_stringToEnum on read.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }


  // Binds the filter values once for each half of the UNION ALL, 20 in all: per half groupId twice
  // (for the <= -1 test and the equality), subType three times, dateFrom and dateTo twice each and
  // mineOnly once.
  @Override
  public DataSource.Factory<Integer, AppSubItem.WithCalPagingInfo> getAllItemsByDate(final long groupId, final String subType, final String dateFrom, final String dateTo, final boolean mineOnly) {
    // Each filtered event gives a 'B' row; each distinct main_date gives one 'A' header carrying
    // the day's smallest date_inst and smallest UTC stamp. Sorting by main_date then ord_type puts
    // every header before its day's events, as 'A' < 'B'; e.g. two events on day D1 and one on D2
    // come out as A(D1), B, B, A(D2), B. Header rows have NULL sid, so the LEFT JOIN leaves all
    // their s.* columns NULL.
    final String _sql = "SELECT r.main_date, r.utc_date, r.non_null_date, r.ord_type, s.* FROM (SELECT s.id AS sid, s.applicationId AS aid, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END AS utc_date, IFNULL(s.date_inst, '') AS non_null_date, 'B' AS ord_type FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1) UNION ALL SELECT NULL, NULL, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, MIN(CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END), IFNULL(MIN(s.date_inst), ''), 'A' FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1) GROUP BY main_date) r LEFT JOIN app_sub_item s ON s.id = r.sid AND s.applicationId = r.aid ORDER BY r.main_date, r.ord_type, r.non_null_date, r.sid";
    // 20 must equal the number of ? marks. The query object is not released here, because every
    // data source the factory makes reuses it for its count and page queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 20);
    // _argIndex advances after each value, so a placeholder added to the SQL must be bound at the
    // matching spot here or every later value shifts by one.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // groupId is bound twice: a value of -1 or less turns the first test true and drops the group
    // filter, otherwise groupId = ? applies.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // A null subType binds NULL: LENGTH(NULL) = 0 and both LOWER(...) = NULL comparisons are then
    // NULL, so the whole condition rejects every event; '' is the value that turns the filter off.
    // A non-null value is matched against the lower-cased category or type, so it must itself be
    // lower case.
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    // dateFrom and dateTo are compared to date_inst as text, inclusive at dateFrom and exclusive
    // at dateTo; a null behaves like a null subType and rejects every event.
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    // mineOnly becomes 1 or 0 for the (? = 0 OR s.is_registered = 1) test.
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // The second half of the UNION ALL, which builds the day headers, starts here and takes the
    // same ten values in the same order; both halves must filter alike or a header could appear
    // for a day with no events.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // Each create() gives a fresh data source over the same bound query; the paging library asks
    // for a new one after every invalidation.
    return new DataSource.Factory<Integer, AppSubItem.WithCalPagingInfo>() {
      @Override
      public LimitOffsetDataSource<AppSubItem.WithCalPagingInfo> create() {
        // Observes app_sub_item, so any write to the table invalidates the current source and the
        // list reloads.
        return new LimitOffsetDataSource<AppSubItem.WithCalPagingInfo>(__db, _statement, false, true, "app_sub_item") {
          @Override
          protected List<AppSubItem.WithCalPagingInfo> convertRows(Cursor cursor) {
            // These four derived columns are looked up with the throwing variant, since the SELECT
            // always provides them; entity columns go through the lenient lookup in
            // __entityCursorConverter_AppSubItem.
            final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(cursor, "main_date");
            final int _cursorIndexOfUtcDate = CursorUtil.getColumnIndexOrThrow(cursor, "utc_date");
            final int _cursorIndexOfNonNullDate = CursorUtil.getColumnIndexOrThrow(cursor, "non_null_date");
            final int _cursorIndexOfOrdType = CursorUtil.getColumnIndexOrThrow(cursor, "ord_type");
            final List<AppSubItem.WithCalPagingInfo> _result = new ArrayList<AppSubItem.WithCalPagingInfo>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AppSubItem.WithCalPagingInfo _item = new AppSubItem.WithCalPagingInfo();
              // main_date and non_null_date are never NULL thanks to IFNULL in the SQL; utc_date
              // is NULL for non-UTC events and for a header whose day has no UTC event, since MIN
              // skips NULLs.
              _item.setMain_date(cursor.isNull(_cursorIndexOfMainDate) ? null : cursor.getString(_cursorIndexOfMainDate));
              _item.setUtc_date(cursor.isNull(_cursorIndexOfUtcDate) ? null : cursor.getString(_cursorIndexOfUtcDate));
              _item.setNon_null_date(cursor.isNull(_cursorIndexOfNonNullDate) ? null : cursor.getString(_cursorIndexOfNonNullDate));
              _item.setOrd_type(cursor.isNull(_cursorIndexOfOrdType) ? null : cursor.getString(_cursorIndexOfOrdType));
              // Day headers (ord_type A) carry no item.
              if (!"A".equals(_item.getOrd_type())) {
                // A header's s.* columns are all NULL from the LEFT JOIN, so converting them would
                // give a blank AppSubItem; the item is left null instead.
                _item.setAppSubItem(__entityCursorConverter_AppSubItem(cursor));
              }
              // Headers are added to the page too, so list positions count them;
              // getScrollPositionOf and getCalendarStats count them the same way.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }


  // Counts per main_date the union of one row per event and one DISTINCT row per day, so each
  // count is the day's events plus its header: three events on a day give rowcount 4, which is
  // exactly that day's share of getAllItemsByDate rows.
  @Override
  public LiveData<List<CalendarStats>> getCalendarStats(final long groupId, final String subType, final String dateFrom, final String dateTo, final boolean mineOnly) {
    final String _sql = "SELECT main_date, count(*) AS rowcount FROM (SELECT IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1) UNION ALL SELECT DISTINCT IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1)) GROUP BY main_date ORDER BY main_date";
    // Takes the same 20 values in the same order as getAllItemsByDate, ten per half of the UNION
    // ALL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 20);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // The second half, one DISTINCT row per day, starts here with the same ten values.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // Room recomputes the list on a background thread whenever app_sub_item is invalidated while
    // the LiveData is observed; false means the query does not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"app_sub_item"}, false, new Callable<List<CalendarStats>>() {
      @Override
      public List<CalendarStats> call() throws Exception {
        // The cursor is closed in finally on each recomputation, but the query object itself is
        // kept for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMainDate = CursorUtil.getColumnIndexOrThrow(_cursor, "main_date");
          final int _cursorIndexOfRowcount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowcount");
          // A filter that matches no event gives an empty list, since there are then no day
          // headers either.
          final List<CalendarStats> _result = new ArrayList<CalendarStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CalendarStats _item = new CalendarStats();
            _item.main_date = _cursor.isNull(_cursorIndexOfMainDate) ? null : _cursor.getString(_cursorIndexOfMainDate);
            // count(*) is never NULL, so rowcount is read without a null check.
            _item.rowcount = _cursor.getInt(_cursorIndexOfRowcount);
            _result.add(_item);
          }
          // Rows come back ordered by main_date, the same day order as getAllItemsByDate.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is collected, because each
        // recomputation reuses it.
        _statement.release();
      }
    });
  }

  // Calendar list position (headers included) of the event under the same filter, or null.
  @Override
  public Integer getScrollPositionOf(final String itemId, final long groupId, final String subType, final String dateFrom, final String dateTo, final boolean mineOnly) {
    // r is the same row set as getAllItemsByDate. t picks the event's own 'B' row, LIMIT 1 in case
    // the id exists under several applications, and the count of rows in r that sort strictly
    // before it by (main_date, ord_type, non_null_date, sid) is its zero-based list position.
    // Example: rows A(D1), e1, e2, A(D2), e3 give 4 for e3, the index it has in the paged list.
    final String _sql = "WITH r AS (SELECT s.id AS sid, s.applicationId AS aid, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END AS utc_date, IFNULL(s.date_inst, '') AS non_null_date, 'B' AS ord_type FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1) UNION ALL SELECT NULL, NULL, IFNULL(CASE WHEN s.isDateInUTC = 1 THEN date(s.date_inst, 'localtime') ELSE date(s.date_inst) END, '') AS main_date, MIN(CASE WHEN s.isDateInUTC = 1 THEN s.date_inst END), IFNULL(MIN(s.date_inst), ''), 'A' FROM app_sub_item s WHERE s.application_type = 'calendar' AND (? <= -1 OR s.groupId = ?) AND (LENGTH(?) = 0 OR LOWER(s.category) = ? OR LOWER(s.type) = ?) AND (LENGTH(?) = 0 OR s.date_inst >= ?) AND (LENGTH(?) = 0 OR s.date_inst < ?) AND (? = 0 OR s.is_registered = 1) GROUP BY main_date), t AS (SELECT * FROM r WHERE r.ord_type = 'B' AND r.sid = ? ORDER BY r.main_date, r.non_null_date LIMIT 1) SELECT CASE WHEN EXISTS (SELECT 1 FROM t) THEN (SELECT count(*) FROM r, t WHERE r.main_date < t.main_date OR (r.main_date = t.main_date AND (r.ord_type < t.ord_type OR (r.ord_type = t.ord_type AND (r.non_null_date < t.non_null_date OR (r.non_null_date = t.non_null_date AND r.sid < t.sid)))))) ELSE NULL END";
    // 21 marks: the 20 filter values of r, then itemId for t, which appears last in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 21);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // Second copy of the filter, for the header half of r.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (subType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subType);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateFrom);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    if (dateTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTo);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, mineOnly ? 1 : 0);
    _argIndex++;
    // itemId fills the r.sid = ? test in t; an id that is null, missing or outside the filter
    // leaves t empty, and the CASE then yields NULL.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex++;
    // This method blocks, and Room rejects it when called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The outer SELECT always returns exactly one row, so a null result comes from the CASE, not
      // from an empty cursor.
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
      // The cursor and the pooled query are both released here, as this result is computed once
      // and nothing keeps the query.
      _cursor.close();
      _statement.release();
    }
  }


  // The IN list needs one ? per application id, so the SQL is assembled at call time instead of
  // being a constant; appIds must not be null, as its length is read.
  @Override
  public DataSource.Factory<Integer, AppSubItem> getFeedItems(final boolean allApps, final long[] appIds, final long groupId, final String groupFilter, final String typeFilter) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT s.* FROM app_sub_item s WHERE s.application_type = 'activity' AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 1 OR s.applicationId IN (");
    // An empty appIds makes the list IN (), which SQLite treats as matching nothing, so with
    // allApps false no post is returned.
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(")) AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" <= -1 OR s.groupId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND (LENGTH(");
    _stringBuilder.append("?");
    // The group filter text is matched three ways: against groupId and postedGroupId cast to text,
    // and against group names in the groups table ignoring case; e.g. "7" matches items whose
    // groupId or postedGroupId is 7, while a name matches every group of that name.
    _stringBuilder.append(") = 0 OR CAST(s.groupId AS TEXT) = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR CAST(s.postedGroupId AS TEXT) = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR s.groupId IN (SELECT g.groupId FROM groups g WHERE LOWER(g.name) = LOWER(");
    _stringBuilder.append("?");
    _stringBuilder.append("))) AND (LENGTH(");
    _stringBuilder.append("?");
    _stringBuilder.append(") = 0 OR LOWER(s.type) = LOWER(");
    _stringBuilder.append("?");
    // Newest first; NULL date_inst sorts last under DESC in SQLite, then lower position and lower
    // id break ties, the same order the feed getScrollPositionOf counts in.
    _stringBuilder.append(")) ORDER BY s.date_inst DESC, s.position, s.id");
    final String _sql = _stringBuilder.toString();
    // One value for allApps, one per app id, then eight scalars: groupId twice, groupFilter four
    // times and typeFilter twice; three app ids give 1 + 3 + 8 = 12.
    final int _argCount = 1 + _inputSize_appIds + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    // The pooled query is sized to _argCount, which must equal the ? marks built above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, allApps ? 1 : 0);
    _argIndex++;
    // App ids follow allApps directly, in array order, matching the placeholders appended above.
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // groupId: -1 or less disables the group condition, as in the calendar queries.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // A null groupFilter makes every part of its condition NULL, so no post passes; '' switches
    // the filter off.
    if (groupFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupFilter);
    }
    _argIndex++;
    if (groupFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupFilter);
    }
    _argIndex++;
    if (groupFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupFilter);
    }
    _argIndex++;
    if (groupFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupFilter);
    }
    _argIndex++;
    // typeFilter is compared ignoring case on both sides, unlike the calendar subType; null
    // rejects every post, '' allows all.
    if (typeFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeFilter);
    }
    _argIndex++;
    if (typeFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeFilter);
    }
    _argIndex++;
    // The factory captures the bound query, so changing filters means calling getFeedItems again
    // for a new factory.
    return new DataSource.Factory<Integer, AppSubItem>() {
      @Override
      public LimitOffsetDataSource<AppSubItem> create() {
        // groups is observed as well because the name subquery reads it, so renaming a group also
        // invalidates the feed.
        return new LimitOffsetDataSource<AppSubItem>(__db, _statement, false, true, "app_sub_item", "groups") {
          @Override
          protected List<AppSubItem> convertRows(Cursor cursor) {
            final List<AppSubItem> _result = new ArrayList<AppSubItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              // SELECT s.* gives only entity columns, so each row maps straight to an AppSubItem.
              _result.add(__entityCursorConverter_AppSubItem(cursor));
            }
            return _result;
          }
        };
      }
    };
  }

  // Position of the post in the unfiltered feed (newest first), or null.
  @Override
  public Integer getScrollPositionOf(final String itemId) {
    // Counts activity rows that come before the post in the feed order, later date_inst first,
    // then lower position, then lower id, with a missing date as '' so it counts as oldest; the
    // count is the zero-based position. E.g. with dates d3 > d2 > d1 and the post on d2, one row
    // precedes it and the result is 1. No feed filter applies, so positions in a filtered list can
    // differ.
    final String _sql = "SELECT CASE WHEN EXISTS (SELECT 1 FROM app_sub_item t WHERE t.id = ? AND t.application_type = 'activity') THEN (SELECT count(*) FROM app_sub_item s, (SELECT * FROM app_sub_item WHERE id = ? AND application_type = 'activity' LIMIT 1) t WHERE s.application_type = 'activity' AND (IFNULL(s.date_inst, '') > IFNULL(t.date_inst, '') OR (IFNULL(s.date_inst, '') = IFNULL(t.date_inst, '') AND (s.position < t.position OR (s.position = t.position AND s.id < t.id))))) ELSE NULL END";
    // The item id fills two marks, one for EXISTS and one for the t subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex++;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Exactly one row comes back; null means no activity item has this id.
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
  public ArrayList<AppSubItem> loadAppSubItems(final Long applicationId) {
    final String _sql = "SELECT * FROM app_sub_item WHERE applicationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (applicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, applicationId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ArrayList<AppSubItem> _result = new ArrayList<AppSubItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSubItem _item;
        // SELECT * supplies every entity column, so each field of the item is filled from its row.
        _item = __entityCursorConverter_AppSubItem(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppSubItem loadItem(final String id) {
    final String _sql = "SELECT * FROM app_sub_item WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AppSubItem _result;
      // The first row, if any, becomes the result; with no row the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_AppSubItem(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The write commits only if setTransactionSuccessful is reached; an exception skips it, and
  // endTransaction in finally then rolls the write back.
  @Override
  public void insert(final AppSubItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppSubItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All items share one transaction, so an exception on the third of five items also rolls back
  // the first two.
  @Override
  public void insert(final List<? extends AppSubItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppSubItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSubItem(final AppSubItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is not returned, and an item whose key matches no row
      // leaves the table as it was.
      __updateAdapterOfAppSubItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppSubItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same adapter and transaction as updateSubItem.
      __updateAdapterOfAppSubItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The item with this file bucket id in the group (in any group when groupId is null), or null.
  @Override
  public AppSubItem getByFilebucketItemId(final String filebucketItemId, final Long groupId) {
    // When groupId is null both group marks get NULL, ? IS NULL is true and any group passes; with
    // a value, IS NULL is false and groupId = ? decides. A null filebucketItemId matches nothing.
    final String _sql = "SELECT * FROM app_sub_item WHERE filebucket_item_id = ? AND (? IS NULL OR groupId = ?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filebucketItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filebucketItemId);
    }
    _argIndex++;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AppSubItem _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_AppSubItem(_cursor);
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
  public void replaceFilebucketItemId(final String oldId, final String newId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement is freed even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReplaceFilebucketItemId.acquire();
    int _argIndex = 1;
    // newId is bound first, for SET, and oldId second, for WHERE, the reverse of the parameter
    // order.
    if (newId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId);
    }
    _argIndex++;
    if (oldId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldId);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReplaceFilebucketItemId.release(_stmt);
    }
  }

  @Override
  public void deleteByApplicationId(final Long applicationId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, run, release cycle as replaceFilebucketItemId.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByApplicationId.acquire();
    int _argIndex = 1;
    if (applicationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, applicationId);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByApplicationId.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Removes every row, calendar and feed, for all applications.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Uses the lenient getColumnIndex, which gives -1 for a missing column, and sets a field only
  // when its column is present, so a field absent from the cursor keeps the value new AppSubItem()
  // gave it. This lets one converter serve SELECT * results and the joined calendar rows alike.
  private AppSubItem __entityCursorConverter_AppSubItem(Cursor cursor) {
    final AppSubItem _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndex(cursor, "applicationId");
    final int _cursorIndexOfApplication_type = CursorUtil.getColumnIndex(cursor, "application_type");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfPostedGroupId = CursorUtil.getColumnIndex(cursor, "postedGroupId");
    final int _cursorIndexOfFilebucket_item_id = CursorUtil.getColumnIndex(cursor, "filebucket_item_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(cursor, "category");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(cursor, "url");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
    final int _cursorIndexOfDate_inst = CursorUtil.getColumnIndex(cursor, "date_inst");
    final int _cursorIndexOfIsDateInUTC = CursorUtil.getColumnIndex(cursor, "isDateInUTC");
    final int _cursorIndexOfHas_options = CursorUtil.getColumnIndex(cursor, "has_options");
    final int _cursorIndexOfLength_minutes = CursorUtil.getColumnIndex(cursor, "length_minutes");
    final int _cursorIndexOfReminder_time_utc = CursorUtil.getColumnIndex(cursor, "reminder_time_utc");
    final int _cursorIndexOfIs_registered = CursorUtil.getColumnIndex(cursor, "is_registered");
    final int _cursorIndexOfPostedby_contact_id = CursorUtil.getColumnIndex(cursor, "postedby_contact_id");
    final int _cursorIndexOfPostedby_name = CursorUtil.getColumnIndex(cursor, "postedby_name");
    final int _cursorIndexOfPostedbyPhoto = CursorUtil.getColumnIndex(cursor, "postedbyPhoto");
    final int _cursorIndexOfLikes_count = CursorUtil.getColumnIndex(cursor, "likes_count");
    final int _cursorIndexOfLiked = CursorUtil.getColumnIndex(cursor, "liked");
    final int _cursorIndexOfComments_count = CursorUtil.getColumnIndex(cursor, "comments_count");
    final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(cursor, "position");
    _entity = new AppSubItem();
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfApplicationId != -1) {
      final Long _tmpApplicationId;
      if (cursor.isNull(_cursorIndexOfApplicationId)) {
        _tmpApplicationId = null;
      } else {
        _tmpApplicationId = cursor.getLong(_cursorIndexOfApplicationId);
      }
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
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfPostedGroupId != -1) {
      final Long _tmpPostedGroupId;
      if (cursor.isNull(_cursorIndexOfPostedGroupId)) {
        _tmpPostedGroupId = null;
      } else {
        _tmpPostedGroupId = cursor.getLong(_cursorIndexOfPostedGroupId);
      }
      _entity.setPostedGroupId(_tmpPostedGroupId);
    }
    if (_cursorIndexOfFilebucket_item_id != -1) {
      final String _tmpFilebucket_item_id;
      if (cursor.isNull(_cursorIndexOfFilebucket_item_id)) {
        _tmpFilebucket_item_id = null;
      } else {
        _tmpFilebucket_item_id = cursor.getString(_cursorIndexOfFilebucket_item_id);
      }
      _entity.setFilebucket_item_id(_tmpFilebucket_item_id);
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
      final String _tmpType;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = cursor.getString(_cursorIndexOfType);
      }
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfCategory != -1) {
      final String _tmpCategory;
      if (cursor.isNull(_cursorIndexOfCategory)) {
        _tmpCategory = null;
      } else {
        _tmpCategory = cursor.getString(_cursorIndexOfCategory);
      }
      _entity.setCategory(_tmpCategory);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfImage != -1) {
      final String _tmpImage;
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _entity.setImage(_tmpImage);
    }
    if (_cursorIndexOfStatus != -1) {
      final AppSubItemStatus _tmpStatus;
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = null;
      } else {
        // Goes through __AppSubItemStatus_stringToEnum, so an unknown name yields null instead of
        // an exception.
        _tmpStatus = __AppSubItemStatus_stringToEnum(cursor.getString(_cursorIndexOfStatus));
      }
      _entity.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfDate_inst != -1) {
      final String _tmpDate_inst;
      if (cursor.isNull(_cursorIndexOfDate_inst)) {
        _tmpDate_inst = null;
      } else {
        _tmpDate_inst = cursor.getString(_cursorIndexOfDate_inst);
      }
      _entity.setDate_inst(_tmpDate_inst);
    }
    if (_cursorIndexOfIsDateInUTC != -1) {
      final boolean _tmpIsDateInUTC;
      // Any nonzero stored value reads as true.
      _tmpIsDateInUTC = cursor.getInt(_cursorIndexOfIsDateInUTC) != 0;
      _entity.setDateInUTC(_tmpIsDateInUTC);
    }
    if (_cursorIndexOfHas_options != -1) {
      final boolean _tmpHas_options;
      _tmpHas_options = cursor.getInt(_cursorIndexOfHas_options) != 0;
      _entity.setHas_options(_tmpHas_options);
    }
    if (_cursorIndexOfLength_minutes != -1) {
      final Long _tmpLength_minutes;
      if (cursor.isNull(_cursorIndexOfLength_minutes)) {
        _tmpLength_minutes = null;
      } else {
        _tmpLength_minutes = cursor.getLong(_cursorIndexOfLength_minutes);
      }
      _entity.setLength_minutes(_tmpLength_minutes);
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
    if (_cursorIndexOfIs_registered != -1) {
      final Boolean _tmpIs_registered;
      if (cursor.isNull(_cursorIndexOfIs_registered)) {
        _tmpIs_registered = null;
      } else {
        // Of the boolean columns only is_registered keeps null as a state; the others are
        // primitives.
        _tmpIs_registered = cursor.getInt(_cursorIndexOfIs_registered) != 0;
      }
      _entity.setIs_registered(_tmpIs_registered);
    }
    if (_cursorIndexOfPostedby_contact_id != -1) {
      final Long _tmpPostedby_contact_id;
      if (cursor.isNull(_cursorIndexOfPostedby_contact_id)) {
        _tmpPostedby_contact_id = null;
      } else {
        _tmpPostedby_contact_id = cursor.getLong(_cursorIndexOfPostedby_contact_id);
      }
      _entity.setPostedby_contact_id(_tmpPostedby_contact_id);
    }
    if (_cursorIndexOfPostedby_name != -1) {
      final String _tmpPostedby_name;
      if (cursor.isNull(_cursorIndexOfPostedby_name)) {
        _tmpPostedby_name = null;
      } else {
        _tmpPostedby_name = cursor.getString(_cursorIndexOfPostedby_name);
      }
      _entity.setPostedby_name(_tmpPostedby_name);
    }
    if (_cursorIndexOfPostedbyPhoto != -1) {
      final String _tmpPostedbyPhoto;
      if (cursor.isNull(_cursorIndexOfPostedbyPhoto)) {
        _tmpPostedbyPhoto = null;
      } else {
        _tmpPostedbyPhoto = cursor.getString(_cursorIndexOfPostedbyPhoto);
      }
      _entity.setPostedbyPhoto(_tmpPostedbyPhoto);
    }
    if (_cursorIndexOfLikes_count != -1) {
      final int _tmpLikes_count;
      _tmpLikes_count = cursor.getInt(_cursorIndexOfLikes_count);
      _entity.setLikes_count(_tmpLikes_count);
    }
    if (_cursorIndexOfLiked != -1) {
      final boolean _tmpLiked;
      _tmpLiked = cursor.getInt(_cursorIndexOfLiked) != 0;
      _entity.setLiked(_tmpLiked);
    }
    if (_cursorIndexOfComments_count != -1) {
      final int _tmpComments_count;
      _tmpComments_count = cursor.getInt(_cursorIndexOfComments_count);
      _entity.setComments_count(_tmpComments_count);
    }
    if (_cursorIndexOfPosition != -1) {
      final int _tmpPosition;
      _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
      _entity.setPosition(_tmpPosition);
    }
    return _entity;
  }

  // A null value or a name with no matching constant gives null rather than an
  // IllegalArgumentException, so rows with an unknown status still load.
  private AppSubItemStatus __AppSubItemStatus_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    }
    try {
      // valueOf matches names exactly, case included.
      return AppSubItemStatus.valueOf(_value);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
