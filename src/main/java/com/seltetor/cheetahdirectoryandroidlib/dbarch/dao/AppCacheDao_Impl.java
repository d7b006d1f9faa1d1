/*
 * Keeps cache records in app_cache, each holding an application id, a sub-item URL, an update flag
 * and a cache time, and reads one back by application id through Room. Insert and update bind the
 * same columns in the same way; the Boolean flag is stored as 1, 0 or NULL and read back with any
 * non-zero value as true. Writes run in a transaction that rolls back if the statement throws. The
 * read closes its cursor and returns its pooled query in a finally block.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppCacheProxy;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppCacheDao_Impl implements AppCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppCacheProxy> __insertionAdapterOfAppCacheProxy;

  private final EntityDeletionOrUpdateAdapter<AppCacheProxy> __updateAdapterOfAppCacheProxy;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public AppCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppCacheProxy = new EntityInsertionAdapter<AppCacheProxy>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an _id of 0 into NULL, so a record with id 0 is not stored under id 0; for
        // an INTEGER PRIMARY KEY column SQLite then picks a new id.
        return "INSERT OR REPLACE INTO `app_cache` (`_id`,`applicationId`,`subItemUrl`,`need_update`,`cache_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppCacheProxy value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getApplicationId());
        if (value.getSubItemUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubItemUrl());
        }
        final Integer _tmp;
        // The Boolean maps true to 1, false to 0 and null to null, and the null case is bound as
        // SQL NULL just below.
        _tmp = value.isNeed_update() == null ? null : (value.isNeed_update() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getCache_time() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCache_time());
        }
      }
    };
    this.__updateAdapterOfAppCacheProxy = new EntityDeletionOrUpdateAdapter<AppCacheProxy>(__db) {
      @Override
      public String createQuery() {
        // _id is bound both in SET (index 1) and in WHERE (index 6), so the row keeps its id.
        // UPDATE OR REPLACE drops any other row that the new values would clash with on a unique
        // constraint.
        return "UPDATE OR REPLACE `app_cache` SET `_id` = ?,`applicationId` = ?,`subItemUrl` = ?,`need_update` = ?,`cache_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppCacheProxy value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getApplicationId());
        if (value.getSubItemUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubItemUrl());
        }
        final Integer _tmp;
        _tmp = value.isNeed_update() == null ? null : (value.isNeed_update() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getCache_time() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCache_time());
        }
        stmt.bindLong(6, value.get_id());
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = " DELETE FROM app_cache ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AppCacheProxy value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppCacheProxy.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppCache(final AppCacheProxy appCacheProxy) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose _id equals the proxy's id; if no row matches, nothing changes and no
      // error is raised.
      __updateAdapterOfAppCacheProxy.handle(appCacheProxy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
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
  public AppCacheProxy getAppCacheByApplicationId(final long applicationId) {
    final String _sql = " SELECT * FROM app_cache WHERE applicationId = ? ";
    // The query object comes from Room's pool with room for one argument and must be released once
    // the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop and throw if the result lacks a
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
      final int _cursorIndexOfSubItemUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "subItemUrl");
      final int _cursorIndexOfNeedUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "need_update");
      final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
      final AppCacheProxy _result;
      // Only the first row is read, so any further rows with the same applicationId are ignored;
      // with no row at all the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new AppCacheProxy();
        final long _tmp_id;
        _tmp_id = _cursor.getLong(_cursorIndexOfId);
        _result.set_id(_tmp_id);
        final long _tmp_applicationId;
        _tmp_applicationId = _cursor.getLong(_cursorIndexOfApplicationId);
        _result.setApplicationId(_tmp_applicationId);
        final String _tmpSubItemUrl;
        if (_cursor.isNull(_cursorIndexOfSubItemUrl)) {
          _tmpSubItemUrl = null;
        } else {
          _tmpSubItemUrl = _cursor.getString(_cursorIndexOfSubItemUrl);
        }
        _result.setSubItemUrl(_tmpSubItemUrl);
        final Boolean _tmpNeed_update;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfNeedUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfNeedUpdate);
        }
        // Any non-zero stored value becomes true, so a stored 2 also reads as true, and NULL stays
        // null.
        _tmpNeed_update = _tmp == null ? null : _tmp != 0;
        _result.setNeed_update(_tmpNeed_update);
        final String _tmpCache_time;
        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
          _tmpCache_time = null;
        } else {
          _tmpCache_time = _cursor.getString(_cursorIndexOfCacheTime);
        }
        _result.setCache_time(_tmpCache_time);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
