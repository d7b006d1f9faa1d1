/*
 * Keeps one row per sync run in sync_stats and reads back the latest run. insert writes the start
 * and end stamps, a success flag and three item counts. removeAllData empties the table, and
 * getLastSyncStats returns the row with the greatest startStamp, or null if the table is empty.
 * Each write commits in its own transaction. The read borrows a pooled query and a cursor and
 * releases both in finally, even when mapping fails. The success flag is stored as 1 or 0 and read
 * back as true for any nonzero value.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SyncStatsDao_Impl extends SyncStatsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncStats> __insertionAdapterOfSyncStats;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public SyncStatsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncStats = new EntityInsertionAdapter<SyncStats>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sync_stats` (`startStamp`,`endStamp`,`success`,`items_new`,`items_modified`,`items_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncStats value) {
        stmt.bindLong(1, value.getStartStamp());
        stmt.bindLong(2, value.getEndStamp());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. getLastSyncStats
        // reverses this with a nonzero test.
        _tmp = value.isSuccess() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getItems_new());
        stmt.bindLong(5, value.getItems_modified());
        stmt.bindLong(6, value.getItems_deleted());
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sync_stats";
      }
    };
  }

  @Override
  public void insert(final SyncStats syncStats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncStats.insert(syncStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // The shared delete statement is released after endTransaction in finally, so a failed delete
    // still returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  @Override
  public SyncStats getLastSyncStats() {
    // Sorting by startStamp descending with LIMIT 1 picks the run that started last. If two rows
    // share that stamp, the query does not fix which one is returned.
    final String _sql = "  SELECT sync_stats.*  FROM sync_stats  ORDER BY sync_stats.startStamp DESC LIMIT 1 ";
    // The zero marks that the query has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before reading. A column missing from the result
      // throws instead of being read as a default.
      final int _cursorIndexOfStartStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startStamp");
      final int _cursorIndexOfEndStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endStamp");
      final int _cursorIndexOfSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "success");
      final int _cursorIndexOfItemsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "items_new");
      final int _cursorIndexOfItemsModified = CursorUtil.getColumnIndexOrThrow(_cursor, "items_modified");
      final int _cursorIndexOfItemsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "items_deleted");
      final SyncStats _result;
      // With an empty table moveToFirst fails and the method returns null, so callers must check
      // for it.
      if(_cursor.moveToFirst()) {
        _result = new SyncStats();
        _result.setStartStamp(_cursor.getLong(_cursorIndexOfStartStamp));
        _result.setEndStamp(_cursor.getLong(_cursorIndexOfEndStamp));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSuccess);
        _result.setSuccess(_tmp != 0);
        _result.setItems_new(_cursor.getLong(_cursorIndexOfItemsNew));
        _result.setItems_modified(_cursor.getLong(_cursorIndexOfItemsModified));
        _result.setItems_deleted(_cursor.getLong(_cursorIndexOfItemsDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen on every path,
      // including a thrown exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This class needs no type converters.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
