/*
 * Implements RelationshipTypeDao's writes against the relationshiptype table of the shared
 * RoomDatabase. Inserts go through one insertion adapter, which binds a RelationshipType's id,
 * group id and name into an INSERT OR REPLACE. Deletes use one of two statements: a cached
 * statement that empties the table, or a statement built on each call for a list of group ids.
 * Every write first asserts it is not inside a suspending transaction and then runs in its own
 * transaction.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelationshipTypeDao_Impl extends RelationshipTypeDao {
  // Database handle on which every statement is compiled and every transaction is opened.
  private final RoomDatabase __db;

  // The table key is (relationshipTypeId, groupId), so REPLACE overwrites a row with the same
  // pair. For example, inserting type 4 for group 9 twice keeps one row, holding the later name.
  private final EntityInsertionAdapter<RelationshipType> __insertionAdapterOfRelationshipType;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public RelationshipTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelationshipType = new EntityInsertionAdapter<RelationshipType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `relationshiptype` (`relationshipTypeId`,`groupId`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelationshipType value) {
        // Bind indexes 1 to 3 follow the column order in createQuery, so the two must change
        // together.
        stmt.bindLong(1, value.getRelationshipTypeId());
        stmt.bindLong(2, value.getGroupId());
        // A null name is bound as SQL NULL, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    // Compiled once and reused through acquire and release by removeAllData, since its SQL never
    // changes.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relationshiptype";
        return _query;
      }
    };
  }

  // No type converters are needed because every column is a long or a String. AppDatabase_Impl
  // reads this list for each DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final RelationshipType value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // endTransaction in the finally block rolls the insert back unless setTransactionSuccessful
      // was reached.
      __insertionAdapterOfRelationshipType.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends RelationshipType> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element leaves none of
      // them stored.
      __insertionAdapterOfRelationshipType.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled on each call because the placeholder count equals the list size. For
    // example, three ids give IN (?,?,?). An empty list gives IN (), which SQLite accepts and
    // which matches no row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM relationshiptype WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Bind positions start at 1. A null element binds NULL, which IN never matches.
    for (Long _item : groupIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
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
    // Released after endTransaction in the finally block, so the cached statement is returned even
    // when the delete throws.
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

  // Maps the cursor's current row. A column missing from the cursor (index -1) leaves the entity's
  // default value, and a NULL name stays null.
  private RelationshipType __entityCursorConverter_RelationshipType(Cursor cursor) {
    final RelationshipType _entity;
    final int _cursorIndexOfRelationshipTypeId = CursorUtil.getColumnIndex(cursor, "relationshipTypeId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    _entity = new RelationshipType();
    if (_cursorIndexOfRelationshipTypeId != -1) {
      final long _tmpRelationshipTypeId;
      _tmpRelationshipTypeId = cursor.getLong(_cursorIndexOfRelationshipTypeId);
      _entity.setRelationshipTypeId(_tmpRelationshipTypeId);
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
