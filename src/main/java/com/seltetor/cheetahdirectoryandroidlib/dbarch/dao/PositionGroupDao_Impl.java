/*
 * Implements PositionGroupDao on one RoomDatabase. The constructor builds an insertion adapter and
 * a shared full-table DELETE, and the insert and wipe methods reuse them inside transactions that
 * commit only when the statement returns. The group listing binds one id into a pooled query and
 * maps each cursor row through the private converter. deleteByGroupIds instead builds and compiles
 * fresh SQL on each call, because its number of placeholders follows the length of the list.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PositionGroupDao_Impl extends PositionGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PositionGroup> __insertionAdapterOfPositionGroup;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public PositionGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO instance, so every insert reuses the same compiled INSERT OR REPLACE.
    this.__insertionAdapterOfPositionGroup = new EntityInsertionAdapter<PositionGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `position_group` (`positionGroupId`,`groupId`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PositionGroup value) {
        stmt.bindLong(1, value.getPositionGroupId());
        stmt.bindLong(2, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM position_group";
        return _query;
      }
    };
  }

  // Empty because all three columns map directly to long or String values.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PositionGroup value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The single-row insert still runs in its own transaction so that its commit and rollback
      // match the list form.
      __insertionAdapterOfPositionGroup.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends PositionGroup> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so either every group is written or none is.
      __insertionAdapterOfPositionGroup.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PositionGroup> getPositionGroups(final long groupId) {
    final String _sql = "SELECT * FROM position_group WHERE groupId = ? ORDER BY name COLLATE NOCASE";
    // Pooled query sized for the single groupId argument, and it is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows arrive already sorted by NOCASE name, and the list keeps that order.
      final List<PositionGroup> _result = new ArrayList<PositionGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionGroup _item;
        _item = __entityCursorConverter_PositionGroup(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call. For example, for [4, 9] it becomes "DELETE FROM position_group
    // WHERE groupId IN (?,?)". An empty list gives "IN ()", which SQLite accepts and which matches
    // no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM position_group WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh each time instead of shared, since the SQL text changes with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null id binds SQL NULL, which equals no value, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // All arguments are bound before the transaction opens, and only the execution itself is
    // transactional.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement goes back to the cache after the transaction closes, whether or not
      // the delete succeeded.
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Finds each column by name, and a column absent from the cursor (index -1) leaves that field at
  // the PositionGroup default.
  private PositionGroup __entityCursorConverter_PositionGroup(Cursor cursor) {
    final PositionGroup _entity;
    final int _cursorIndexOfPositionGroupId = CursorUtil.getColumnIndex(cursor, "positionGroupId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    _entity = new PositionGroup();
    if (_cursorIndexOfPositionGroupId != -1) {
      final long _tmpPositionGroupId;
      _tmpPositionGroupId = cursor.getLong(_cursorIndexOfPositionGroupId);
      _entity.setPositionGroupId(_tmpPositionGroupId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final long _tmpGroupId;
      _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      _entity.setGroupId(_tmpGroupId);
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
    return _entity;
  }
}
