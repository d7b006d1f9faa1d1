/*
 * Implements the new_spot access on the RoomDatabase passed in. The constructor builds a reusable
 * insert adapter and one shared delete statement, and each method runs its SQL on that database.
 * Each write runs in its own transaction, so a call that fails keeps nothing it wrote. The read
 * turns every cursor row into a NewSpot through one converter. Every method first checks that no
 * suspending transaction is open.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewSpotDao_Impl extends NewSpotDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewSpot> __insertionAdapterOfNewSpot;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public NewSpotDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a NewSpot to the four placeholders in column order; the two text columns get SQL NULL
    // when the getter returns null, instead of passing null to bindString.
    this.__insertionAdapterOfNewSpot = new EntityInsertionAdapter<NewSpot>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `new_spot` (`groupId`,`name`,`contactId`,`contactName`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewSpot value) {
        stmt.bindLong(1, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getContactId());
        if (value.getContactName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactName());
        }
      }
    };
    // One compiled DELETE statement, handed out and taken back through acquire and release rather
    // than prepared again on each call.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM new_spot";
        return _query;
      }
    };
  }

  // Reports that this access needs no type converters, since every column maps to a long or a
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final NewSpot value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewSpot.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in one transaction: if the third of five rows fails, none of the five is kept. An
  // empty list commits nothing.
  @Override
  public void insert(final List<? extends NewSpot> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewSpot.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NewSpot> getNewSpots() {
    final String _sql = "SELECT * FROM new_spot ORDER BY name COLLATE NOCASE";
    // Takes a pooled query object with zero arguments; the finally block returns it to the pool
    // even when reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<NewSpot> _result = new ArrayList<NewSpot>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewSpot _item;
        _item = __entityCursorConverter_NewSpot(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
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
      // Released in finally, so the shared statement is handed back even when the delete throws.
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Finds each column by name; a column absent from the cursor gives -1 and is skipped, so that
  // field keeps what new NewSpot() set. Text columns test isNull first, so SQL NULL becomes a Java
  // null.
  private NewSpot __entityCursorConverter_NewSpot(Cursor cursor) {
    final NewSpot _entity;
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfContactName = CursorUtil.getColumnIndex(cursor, "contactName");
    _entity = new NewSpot();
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
    if (_cursorIndexOfContactId != -1) {
      final long _tmpContactId;
      _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfContactName != -1) {
      final String _tmpContactName;
      if (cursor.isNull(_cursorIndexOfContactName)) {
        _tmpContactName = null;
      } else {
        _tmpContactName = cursor.getString(_cursorIndexOfContactName);
      }
      _entity.setContactName(_tmpContactName);
    }
    return _entity;
  }
}
