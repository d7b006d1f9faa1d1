/*
 * Implements the photo access on the RoomDatabase passed in. The constructor prepares a reusable
 * insert adapter and one shared delete statement, and each method runs its SQL on that database.
 * Each write runs in its own transaction, so a call that fails keeps nothing it wrote. The two
 * reads bind their argument into a pooled query, walk the cursor and build each Photo through one
 * converter. They close the cursor and release the query even on error.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoDao_Impl extends PhotoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public PhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a Photo to the five placeholders in column order: the two ids as longs, and the three
    // text fields as strings or SQL NULL when the getter returns null.
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `photo` (`photoId`,`contactId`,`uploadDateTime`,`photoUrl`,`thumbnailUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getPhotoId());
        stmt.bindLong(2, value.getContactId());
        if (value.getUploadDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUploadDateTime());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnailUrl());
        }
      }
    };
    // One compiled DELETE statement, reused across calls through acquire and release.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM photo";
        return _query;
      }
    };
  }

  // Reports that no type converters are needed for these columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Photo value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction, so a failure on any row also rolls back the rows
  // written before it.
  @Override
  public void insert(final List<? extends Photo> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Photo getPhotoByPhotoId(final Long photoId) {
    final String _sql = "SELECT * FROM photo WHERE photoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null photoId binds SQL NULL; photoId = NULL matches no row, so the method then returns
    // null.
    if (photoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, photoId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Photo _result;
      // Only the first row is read; if several rows share the photoId, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Photo(_cursor);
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
  public List<Photo> getPhotosByContactId(final long contactId) {
    // Descending order puts the greatest uploadDateTime first, and rows with NULL last, because
    // SQLite ranks NULL below every value.
    final String _sql = "SELECT * FROM photo WHERE contactId = ? ORDER BY uploadDateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex++;
    // Fails fast if a suspending transaction is open, before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count; a contact with no photos gives an empty list.
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        _item = __entityCursorConverter_Photo(_cursor);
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
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when the delete throws.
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

  // Finds each column by name; a column absent from the cursor gives -1, and its field keeps what
  // new Photo() set. Text columns test isNull first, so SQL NULL becomes a Java null rather than
  // going through getString.
  private Photo __entityCursorConverter_Photo(Cursor cursor) {
    final Photo _entity;
    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(cursor, "photoId");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfUploadDateTime = CursorUtil.getColumnIndex(cursor, "uploadDateTime");
    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(cursor, "photoUrl");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    _entity = new Photo();
    if (_cursorIndexOfPhotoId != -1) {
      final long _tmpPhotoId;
      _tmpPhotoId = cursor.getLong(_cursorIndexOfPhotoId);
      _entity.setPhotoId(_tmpPhotoId);
    }
    if (_cursorIndexOfContactId != -1) {
      final long _tmpContactId;
      _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfUploadDateTime != -1) {
      final String _tmpUploadDateTime;
      if (cursor.isNull(_cursorIndexOfUploadDateTime)) {
        _tmpUploadDateTime = null;
      } else {
        _tmpUploadDateTime = cursor.getString(_cursorIndexOfUploadDateTime);
      }
      _entity.setUploadDateTime(_tmpUploadDateTime);
    }
    if (_cursorIndexOfPhotoUrl != -1) {
      final String _tmpPhotoUrl;
      if (cursor.isNull(_cursorIndexOfPhotoUrl)) {
        _tmpPhotoUrl = null;
      } else {
        _tmpPhotoUrl = cursor.getString(_cursorIndexOfPhotoUrl);
      }
      _entity.setPhotoUrl(_tmpPhotoUrl);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _entity.setThumbnailUrl(_tmpThumbnailUrl);
    }
    return _entity;
  }
}
