/*
 * Implements PositionDao on top of one RoomDatabase. The constructor builds an insertion adapter
 * and a shared DELETE statement, and every later call reuses them. Each write runs inside a
 * transaction that is marked successful only after its statement returns, so any exception rolls
 * it back. The contact lookup binds its id into a pooled query, walks the cursor and turns each
 * row into a Position through the private converter. It then closes the cursor and returns the
 * query to the pool.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PositionDao_Impl extends PositionDao {
  private final RoomDatabase __db;

  // Compiles the INSERT OR REPLACE once and rebinds it for each entity, so inserting a list reuses
  // a single statement.
  private final EntityInsertionAdapter<Position> __insertionAdapterOfPosition;

  // Cached compiled DELETE: acquire hands out the shared statement and release gives it back, so
  // every acquire needs a matching release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public PositionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPosition = new EntityInsertionAdapter<Position>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 5 below, and adding a column means
        // changing both places together.
        return "INSERT OR REPLACE INTO `position` (`positionId`,`contactId`,`positionTypeId`,`startDate`,`endDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Position value) {
        stmt.bindLong(1, value.getPositionId());
        if (value.getContactId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContactId());
        }
        stmt.bindLong(3, value.getPositionTypeId());
        if (value.getStartDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndDate());
        }
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM position";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps straight to a long or a String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Position value) {
    // Rejects the call when it is made while a suspending transaction is open on this database,
    // because this is the blocking path.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPosition.insert(value);
      // If this line is not reached, endTransaction rolls the insert back. It comes after the
      // insert, so a failed insert leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Position> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn under one transaction. For example, if the
      // third of five positions fails, the first two are rolled back as well.
      __insertionAdapterOfPosition.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Position> getPositionsByContactId(final long contactId) {
    final String _sql = "SELECT * FROM position WHERE contactId = ?";
    // Takes a pooled query object sized for one argument, and the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized from the row count, and zero rows give an empty list rather than
      // null.
      final List<Position> _result = new ArrayList<Position>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Position _item;
        _item = __entityCursorConverter_Position(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released even when row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released after it ends,
    // in the finally block, so it goes back to the cache even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Looks up each column index by name on every call. A column missing from the cursor gives -1,
  // its setter is skipped, and that field keeps the value set by the Position constructor.
  private Position __entityCursorConverter_Position(Cursor cursor) {
    final Position _entity;
    final int _cursorIndexOfPositionId = CursorUtil.getColumnIndex(cursor, "positionId");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfPositionTypeId = CursorUtil.getColumnIndex(cursor, "positionTypeId");
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndex(cursor, "startDate");
    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndex(cursor, "endDate");
    _entity = new Position();
    if (_cursorIndexOfPositionId != -1) {
      final long _tmpPositionId;
      _tmpPositionId = cursor.getLong(_cursorIndexOfPositionId);
      _entity.setPositionId(_tmpPositionId);
    }
    if (_cursorIndexOfContactId != -1) {
      final Long _tmpContactId;
      // The null check comes first, so a NULL contactId stays null in the Long instead of being
      // read as a number.
      if (cursor.isNull(_cursorIndexOfContactId)) {
        _tmpContactId = null;
      } else {
        _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      }
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfPositionTypeId != -1) {
      final long _tmpPositionTypeId;
      _tmpPositionTypeId = cursor.getLong(_cursorIndexOfPositionTypeId);
      _entity.setPositionTypeId(_tmpPositionTypeId);
    }
    if (_cursorIndexOfStartDate != -1) {
      final String _tmpStartDate;
      // startDate and endDate are copied as plain strings and NULL stays null; no date parsing
      // happens here.
      if (cursor.isNull(_cursorIndexOfStartDate)) {
        _tmpStartDate = null;
      } else {
        _tmpStartDate = cursor.getString(_cursorIndexOfStartDate);
      }
      _entity.setStartDate(_tmpStartDate);
    }
    if (_cursorIndexOfEndDate != -1) {
      final String _tmpEndDate;
      if (cursor.isNull(_cursorIndexOfEndDate)) {
        _tmpEndDate = null;
      } else {
        _tmpEndDate = cursor.getString(_cursorIndexOfEndDate);
      }
      _entity.setEndDate(_tmpEndDate);
    }
    return _entity;
  }
}
