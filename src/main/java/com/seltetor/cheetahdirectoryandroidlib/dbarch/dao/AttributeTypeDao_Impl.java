/*
 * Implements AttributeTypeDao on a RoomDatabase by binding AttributeType fields to SQLite
 * statements by position and reading rows back through a converter that looks columns up by name.
 * Each write runs in a transaction that commits only once setTransactionSuccessful is reached, so
 * an exception during a batch rolls the whole batch back. The insert adapter and the wipe
 * statement are built once in the constructor and reused. Queries borrow a pooled RoomSQLiteQuery
 * and return it in finally.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttributeTypeDao_Impl extends AttributeTypeDao {
  // Every statement in this class is compiled against this database, and every transaction is
  // opened on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttributeType> __insertionAdapterOfAttributeType;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public AttributeTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttributeType = new EntityInsertionAdapter<AttributeType>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes with the new one on a key before
        // inserting it, so storing a type again overwrites the stored row.
        return "INSERT OR REPLACE INTO `attributetype` (`attributeTypeId`,`groupId`,`name`,`type`,`subtype`,`allowedValues`,`category`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttributeType value) {
        // attributeTypeId is a primitive, so it is always bound. Each value goes to the
        // placeholder at the same position as its column in the list above.
        stmt.bindLong(1, value.getAttributeTypeId());
        // Every column after the first is nullable, so a null getter result binds SQL NULL instead
        // of a value.
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getSubtype() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubtype());
        }
        if (value.getAllowedValues() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAllowedValues());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
      }
    };
    // Holds one compiled DELETE shared across calls: acquire hands out the cached statement and
    // release gives it back.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attributetype";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AttributeType value) {
    // This is Room's guard against making this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttributeType.insert(value);
      // This line is skipped when insert throws, and endTransaction then rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AttributeType> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element goes through the same compiled statement in one transaction, so either every
      // row is stored or none is.
      __insertionAdapterOfAttributeType.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AttributeType> getAttributeTypes() {
    final String _sql = "SELECT * FROM attributetype";
    // Borrows a pooled query object sized for zero arguments. It must be released in finally so it
    // goes back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count presizes the list. An empty table gives an empty list, not null.
      final List<AttributeType> _result = new ArrayList<AttributeType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttributeType _item;
        _item = __entityCursorConverter_AttributeType(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if a conversion
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list is built on each call because the number of placeholders follows the list size:
    // three ids give IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM attributetype WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call instead of shared, since its SQL text changes
    // with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null element binds NULL, which IN never matches, so that element deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only execution of the delete is wrapped in the transaction; compiling and binding happen
    // before it.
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
    // Borrows the shared DELETE statement, which is handed back in finally even when the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so the next caller gets it after this
      // delete has finished.
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Looks up each column by name and sets only the fields whose column the cursor has, since
  // getColumnIndex gives -1 otherwise. A projection that lacks a column leaves that field at
  // AttributeType's default.
  private AttributeType __entityCursorConverter_AttributeType(Cursor cursor) {
    final AttributeType _entity;
    final int _cursorIndexOfAttributeTypeId = CursorUtil.getColumnIndex(cursor, "attributeTypeId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfSubtype = CursorUtil.getColumnIndex(cursor, "subtype");
    final int _cursorIndexOfAllowedValues = CursorUtil.getColumnIndex(cursor, "allowedValues");
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(cursor, "category");
    _entity = new AttributeType();
    // attributeTypeId is read as a primitive long, unlike groupId below, which keeps NULL as null.
    if (_cursorIndexOfAttributeTypeId != -1) {
      final long _tmpAttributeTypeId;
      _tmpAttributeTypeId = cursor.getLong(_cursorIndexOfAttributeTypeId);
      _entity.setAttributeTypeId(_tmpAttributeTypeId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      // groupId is a boxed Long, so a NULL column stays null instead of becoming 0.
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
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
    if (_cursorIndexOfType != -1) {
      final String _tmpType;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = cursor.getString(_cursorIndexOfType);
      }
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfSubtype != -1) {
      final String _tmpSubtype;
      if (cursor.isNull(_cursorIndexOfSubtype)) {
        _tmpSubtype = null;
      } else {
        _tmpSubtype = cursor.getString(_cursorIndexOfSubtype);
      }
      _entity.setSubtype(_tmpSubtype);
    }
    if (_cursorIndexOfAllowedValues != -1) {
      final String _tmpAllowedValues;
      if (cursor.isNull(_cursorIndexOfAllowedValues)) {
        _tmpAllowedValues = null;
      } else {
        _tmpAllowedValues = cursor.getString(_cursorIndexOfAllowedValues);
      }
      _entity.setAllowedValues(_tmpAllowedValues);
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
    return _entity;
  }
}
