/*
 * Implements UserAccountDataDao over the shared RoomDatabase. One insertion adapter binds all
 * eleven UserAccountData columns into an INSERT OR REPLACE, and two cached delete statements each
 * empty the table. The two reads run the same id = 1 query: one runs it once, the other runs it
 * through the invalidation tracker as LiveData. Both reads map the row through the private cursor
 * converter. Nullable Long and String fields are stored as SQL NULL, and the Boolean dirty flag is
 * stored as 1, 0 or NULL.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAccountDataDao_Impl extends UserAccountDataDao {
  // Database handle shared by the adapter, both cached statements and both reads.
  private final RoomDatabase __db;

  // REPLACE deletes the old row with the same id before inserting. An entity that leaves a field
  // null therefore clears that column rather than keeping the stored value.
  private final EntityInsertionAdapter<UserAccountData> __insertionAdapterOfUserAccountData;

  // Each delete method owns its cached statement, even though both hold the same SQL, so each can
  // be acquired and released independently.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserAccountData;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public UserAccountDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAccountData = new EntityInsertionAdapter<UserAccountData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_account_data` (`id`,`myContactId`,`encryptedToken`,`groupId`,`chosenUIGroup`,`dirty`,`extUserIds`,`homepages`,`statuses`,`menuItems`,`priorities`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAccountData value) {
        // id is a primitive long and is bound without a null check. Every other column may be
        // bound as NULL.
        stmt.bindLong(1, value.getId());
        if (value.getMyContactId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMyContactId());
        }
        if (value.getEncryptedToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEncryptedToken());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        if (value.getChosenUIGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getChosenUIGroup());
        }
        final Integer _tmp_Dirty;
        // Converts the Boolean to an integer: TRUE becomes 1, FALSE becomes 0, and null stays
        // null, which is bound as NULL.
        _tmp_Dirty = value.getDirty() == null ? null : (value.getDirty() ? 1 : 0);
        if (_tmp_Dirty == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_Dirty);
        }
        if (value.getExtUserIds() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExtUserIds());
        }
        if (value.getHomepages() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHomepages());
        }
        if (value.getStatuses() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatuses());
        }
        if (value.getMenuItems() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMenuItems());
        }
        if (value.getPriorities() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPriorities());
        }
      }
    };
    this.__preparedStmtOfDeleteUserAccountData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_account_data";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_account_data";
        return _query;
      }
    };
  }

  // No type converters are needed because every field maps to a long, an integer or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final UserAccountData value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The write commits only if setTransactionSuccessful is reached. Otherwise endTransaction
      // rolls it back.
      __insertionAdapterOfUserAccountData.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends UserAccountData> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are written in one transaction, so one failing element leaves none of the list
      // stored.
      __insertionAdapterOfUserAccountData.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserAccountData getUserAccountData() {
    final String _sql = "SELECT * FROM user_account_data WHERE id = 1";
    // Zero arguments are bound because the id is fixed in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserAccountData _result;
      // Only the first row is mapped. id is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_UserAccountData(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in the finally block, so both are returned
      // even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<UserAccountData> getUserAccountDataLD() {
    final String _sql = "SELECT * FROM user_account_data WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // Watches only user_account_data, and false runs the callable outside a transaction. The
    // callable runs again on each invalidation while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_account_data"}, false, new Callable<UserAccountData>() {
      @Override
      public UserAccountData call() throws Exception {
        // The same _statement serves every rerun, so the callable releases only the cursor, never
        // the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserAccountData _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserAccountData(_cursor);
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
        _statement.release();
      }
    });
  }

  @Override
  public void deleteUserAccountData() {
    __db.assertNotSuspendingTransaction();
    // The cached statement is acquired here and released in the finally block after the
    // transaction ends, so a failing delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserAccountData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserAccountData.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // Same flow as deleteUserAccountData, using this method's own cached statement.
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

  // Looks up each column by name, so it accepts any projection. Index -1 means the column is
  // absent, and the entity keeps its default value for that field.
  private UserAccountData __entityCursorConverter_UserAccountData(Cursor cursor) {
    final UserAccountData _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfMyContactId = CursorUtil.getColumnIndex(cursor, "myContactId");
    final int _cursorIndexOfEncryptedToken = CursorUtil.getColumnIndex(cursor, "encryptedToken");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfChosenUIGroup = CursorUtil.getColumnIndex(cursor, "chosenUIGroup");
    final int _cursorIndexOfDirty = CursorUtil.getColumnIndex(cursor, "dirty");
    final int _cursorIndexOfExtUserIds = CursorUtil.getColumnIndex(cursor, "extUserIds");
    final int _cursorIndexOfHomepages = CursorUtil.getColumnIndex(cursor, "homepages");
    final int _cursorIndexOfStatuses = CursorUtil.getColumnIndex(cursor, "statuses");
    final int _cursorIndexOfMenuItems = CursorUtil.getColumnIndex(cursor, "menuItems");
    final int _cursorIndexOfPriorities = CursorUtil.getColumnIndex(cursor, "priorities");
    _entity = new UserAccountData();
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      // id is read without a NULL check because the schema declares it NOT NULL.
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfMyContactId != -1) {
      final Long _tmpMyContactId;
      // For nullable columns, isNull is checked first, because getLong and getString cannot report
      // NULL as null for a boxed value.
      if (cursor.isNull(_cursorIndexOfMyContactId)) {
        _tmpMyContactId = null;
      } else {
        _tmpMyContactId = cursor.getLong(_cursorIndexOfMyContactId);
      }
      _entity.setMyContactId(_tmpMyContactId);
    }
    if (_cursorIndexOfEncryptedToken != -1) {
      final String _tmpEncryptedToken;
      if (cursor.isNull(_cursorIndexOfEncryptedToken)) {
        _tmpEncryptedToken = null;
      } else {
        _tmpEncryptedToken = cursor.getString(_cursorIndexOfEncryptedToken);
      }
      _entity.setEncryptedToken(_tmpEncryptedToken);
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
    if (_cursorIndexOfChosenUIGroup != -1) {
      final Long _tmpChosenUIGroup;
      if (cursor.isNull(_cursorIndexOfChosenUIGroup)) {
        _tmpChosenUIGroup = null;
      } else {
        _tmpChosenUIGroup = cursor.getLong(_cursorIndexOfChosenUIGroup);
      }
      _entity.setChosenUIGroup(_tmpChosenUIGroup);
    }
    if (_cursorIndexOfDirty != -1) {
      final Boolean _tmpDirty;
      if (cursor.isNull(_cursorIndexOfDirty)) {
        _tmpDirty = null;
      } else {
        // Any nonzero integer reads as true. For example, 1 and 2 both give TRUE, 0 gives FALSE,
        // and NULL gives null.
        _tmpDirty = cursor.getInt(_cursorIndexOfDirty) != 0;
      }
      _entity.setDirty(_tmpDirty);
    }
    if (_cursorIndexOfExtUserIds != -1) {
      final String _tmpExtUserIds;
      if (cursor.isNull(_cursorIndexOfExtUserIds)) {
        _tmpExtUserIds = null;
      } else {
        _tmpExtUserIds = cursor.getString(_cursorIndexOfExtUserIds);
      }
      _entity.setExtUserIds(_tmpExtUserIds);
    }
    if (_cursorIndexOfHomepages != -1) {
      final String _tmpHomepages;
      if (cursor.isNull(_cursorIndexOfHomepages)) {
        _tmpHomepages = null;
      } else {
        _tmpHomepages = cursor.getString(_cursorIndexOfHomepages);
      }
      _entity.setHomepages(_tmpHomepages);
    }
    if (_cursorIndexOfStatuses != -1) {
      final String _tmpStatuses;
      if (cursor.isNull(_cursorIndexOfStatuses)) {
        _tmpStatuses = null;
      } else {
        _tmpStatuses = cursor.getString(_cursorIndexOfStatuses);
      }
      _entity.setStatuses(_tmpStatuses);
    }
    if (_cursorIndexOfMenuItems != -1) {
      final String _tmpMenuItems;
      if (cursor.isNull(_cursorIndexOfMenuItems)) {
        _tmpMenuItems = null;
      } else {
        _tmpMenuItems = cursor.getString(_cursorIndexOfMenuItems);
      }
      _entity.setMenuItems(_tmpMenuItems);
    }
    if (_cursorIndexOfPriorities != -1) {
      final String _tmpPriorities;
      if (cursor.isNull(_cursorIndexOfPriorities)) {
        _tmpPriorities = null;
      } else {
        _tmpPriorities = cursor.getString(_cursorIndexOfPriorities);
      }
      _entity.setPriorities(_tmpPriorities);
    }
    return _entity;
  }
}
