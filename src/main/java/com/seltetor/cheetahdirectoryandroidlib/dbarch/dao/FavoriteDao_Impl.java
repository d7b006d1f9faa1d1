/*
 * Implements FavoriteDao on a RoomDatabase. Both inserts share one INSERT OR REPLACE adapter, and
 * the two deletes use reusable compiled statements. The two reads bind the user id, and for
 * getFavorite also the favourite contact id, to pooled queries, then build Favorite objects with
 * one shared cursor mapper. Each write runs in its own transaction and is rolled back if the
 * statement throws, and each read closes its cursor and releases its query in finally.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDao_Impl extends FavoriteDao {
  private final RoomDatabase __db;

  // Binds six columns. contactId is the only one checked for null, while the favourite id, the
  // favourite contact id and the three default attribute ids go straight to bindLong.
  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite` (`favoriteId`,`contactId`,`favoriteContactId`,`defaultEmailAttributeId`,`defaultSMSAttributeId`,`defaultPhoneAttributeId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // The favourite id is bound as given, so the row written carries exactly that id.
        stmt.bindLong(1, value.getFavoriteId());
        // contactId, the owning user, may be null and is then stored as SQL NULL.
        if (value.getContactId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getContactId());
        }
        stmt.bindLong(3, value.getFavoriteContactId());
        stmt.bindLong(4, value.getDefaultEmailAttributeId());
        stmt.bindLong(5, value.getDefaultSMSAttributeId());
        stmt.bindLong(6, value.getDefaultPhoneAttributeId());
      }
    };
    // A reusable compiled delete by favoriteId; acquire and release pair up in deleteFavorite.
    this.__preparedStmtOfDeleteFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite";
        return _query;
      }
    };
  }

  // Favorite needs no type converters, so this list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Favorite value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Favorite> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so one failing row undoes every row written in
      // this call.
      __insertionAdapterOfFavorite.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The user's favourite entry for that contact, or null.
  @Override
  public Favorite getFavorite(final Long userId, final Long favoriteContactId) {
    final String _sql = "SELECT * FROM favorite WHERE contactId = ? AND favoriteContactId = ? LIMIT 1";
    // There are two argument slots: index 1 takes the user and index 2 the favourite contact, in
    // the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the lookup returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex++;
    if (favoriteContactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, favoriteContactId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Favorite _result;
      // LIMIT 1 yields at most one row; e.g. user 4 with favourite 9 saved returns that entry,
      // while user 4 with an unsaved favourite 10 returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Favorite(_cursor);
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
  public List<Favorite> getFavorites(final Long userId) {
    final String _sql = "SELECT * FROM favorite WHERE contactId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized to the row count and filled in cursor order, so no rows give an empty
      // list, never null.
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Favorite _item;
        _item = __entityCursorConverter_Favorite(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteFavorite(final long favoriteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavorite.acquire();
    int _argIndex = 1;
    // Deleting an id that does not exist changes nothing and raises no error.
    _stmt.bindLong(_argIndex, favoriteId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavorite.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Empties the favorite table inside one transaction that is rolled back if the statement
      // throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Reads the cursor's current row into a new Favorite. Only contactId is null-checked; the other
  // five columns are read with getLong into primitive fields. A column missing from the result
  // (index -1) leaves that field at Favorite's default.
  private Favorite __entityCursorConverter_Favorite(Cursor cursor) {
    final Favorite _entity;
    final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndex(cursor, "favoriteId");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfFavoriteContactId = CursorUtil.getColumnIndex(cursor, "favoriteContactId");
    final int _cursorIndexOfDefaultEmailAttributeId = CursorUtil.getColumnIndex(cursor, "defaultEmailAttributeId");
    final int _cursorIndexOfDefaultSMSAttributeId = CursorUtil.getColumnIndex(cursor, "defaultSMSAttributeId");
    final int _cursorIndexOfDefaultPhoneAttributeId = CursorUtil.getColumnIndex(cursor, "defaultPhoneAttributeId");
    _entity = new Favorite();
    if (_cursorIndexOfFavoriteId != -1) {
      final long _tmpFavoriteId;
      _tmpFavoriteId = cursor.getLong(_cursorIndexOfFavoriteId);
      _entity.setFavoriteId(_tmpFavoriteId);
    }
    if (_cursorIndexOfContactId != -1) {
      final Long _tmpContactId;
      if (cursor.isNull(_cursorIndexOfContactId)) {
        _tmpContactId = null;
      } else {
        _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      }
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfFavoriteContactId != -1) {
      final long _tmpFavoriteContactId;
      _tmpFavoriteContactId = cursor.getLong(_cursorIndexOfFavoriteContactId);
      _entity.setFavoriteContactId(_tmpFavoriteContactId);
    }
    if (_cursorIndexOfDefaultEmailAttributeId != -1) {
      final long _tmpDefaultEmailAttributeId;
      _tmpDefaultEmailAttributeId = cursor.getLong(_cursorIndexOfDefaultEmailAttributeId);
      _entity.setDefaultEmailAttributeId(_tmpDefaultEmailAttributeId);
    }
    if (_cursorIndexOfDefaultSMSAttributeId != -1) {
      final long _tmpDefaultSMSAttributeId;
      _tmpDefaultSMSAttributeId = cursor.getLong(_cursorIndexOfDefaultSMSAttributeId);
      _entity.setDefaultSMSAttributeId(_tmpDefaultSMSAttributeId);
    }
    if (_cursorIndexOfDefaultPhoneAttributeId != -1) {
      final long _tmpDefaultPhoneAttributeId;
      _tmpDefaultPhoneAttributeId = cursor.getLong(_cursorIndexOfDefaultPhoneAttributeId);
      _entity.setDefaultPhoneAttributeId(_tmpDefaultPhoneAttributeId);
    }
    return _entity;
  }
}
