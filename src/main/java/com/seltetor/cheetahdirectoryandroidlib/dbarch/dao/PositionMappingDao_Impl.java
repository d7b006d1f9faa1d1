/*
 * Implements PositionMappingDao on one RoomDatabase. The constructor builds an insertion adapter
 * and a shared full-table DELETE statement once. The insert and wipe methods run them inside
 * transactions that are marked successful only after the statement returns, so exceptions roll
 * back. Every column here is numeric, so no null handling or type converters are involved.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PositionMappingDao_Impl extends PositionMappingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PositionMapping> __insertionAdapterOfPositionMapping;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public PositionMappingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPositionMapping = new EntityInsertionAdapter<PositionMapping>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indexes 1 to 3 in bind below.
        return "INSERT OR REPLACE INTO `position_mapping` (`positionMappingId`,`positionGroupId`,`positionTypeId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PositionMapping value) {
        stmt.bindLong(1, value.getPositionMappingId());
        stmt.bindLong(2, value.getPositionGroupId());
        stmt.bindLong(3, value.getPositionTypeId());
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM position_mapping";
        return _query;
      }
    };
  }

  // Empty because the three columns are plain longs.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PositionMapping value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs in its own transaction, which also joins one the caller may already have open.
      __insertionAdapterOfPositionMapping.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends PositionMapping> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter executes once per element under this one transaction, so a failing element
      // rolls back the earlier ones too.
      __insertionAdapterOfPositionMapping.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the cached
    // statement is always returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Deletes every row in position_mapping, and nothing else is touched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  private PositionMapping __entityCursorConverter_PositionMapping(Cursor cursor) {
    final PositionMapping _entity;
    final int _cursorIndexOfPositionMappingId = CursorUtil.getColumnIndex(cursor, "positionMappingId");
    final int _cursorIndexOfPositionGroupId = CursorUtil.getColumnIndex(cursor, "positionGroupId");
    final int _cursorIndexOfPositionTypeId = CursorUtil.getColumnIndex(cursor, "positionTypeId");
    _entity = new PositionMapping();
    if (_cursorIndexOfPositionMappingId != -1) {
      final long _tmpPositionMappingId;
      _tmpPositionMappingId = cursor.getLong(_cursorIndexOfPositionMappingId);
      _entity.setPositionMappingId(_tmpPositionMappingId);
    }
    if (_cursorIndexOfPositionGroupId != -1) {
      final long _tmpPositionGroupId;
      _tmpPositionGroupId = cursor.getLong(_cursorIndexOfPositionGroupId);
      _entity.setPositionGroupId(_tmpPositionGroupId);
    }
    if (_cursorIndexOfPositionTypeId != -1) {
      final long _tmpPositionTypeId;
      _tmpPositionTypeId = cursor.getLong(_cursorIndexOfPositionTypeId);
      _entity.setPositionTypeId(_tmpPositionTypeId);
    }
    return _entity;
  }
}
