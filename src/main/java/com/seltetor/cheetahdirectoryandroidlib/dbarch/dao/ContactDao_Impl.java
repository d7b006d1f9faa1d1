/*
 * Implements ContactDao against a RoomDatabase. Writes go through one insertion adapter or one of
 * two reusable delete statements, and each write runs in its own transaction. Reads bind a pooled
 * query, walk the resulting cursor and close it in finally; getContact turns its row into a
 * Contact with one private mapper. Each DAO method first asserts it is not called inside a
 * suspending transaction. All helpers are built once in the constructor and held in final fields,
 * so they exist before any method can run.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl extends ContactDao {
  // The database that every statement, cursor and transaction here runs against; it is set once in
  // the constructor and never replaced.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement for contact rows and binds one Contact into it; the
  // column order in its SQL must match the bind indices 1 to 11.
  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  // A compiled delete reused across calls: it is acquired before binding and released after
  // execution so the next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // There are eleven placeholders, one per column, filled by bind in the same order; adding
        // a column to contact means changing both this list and bind.
        return "INSERT OR REPLACE INTO `contact` (`contactId`,`type`,`title`,`preferredName`,`firstName`,`middleName`,`lastName`,`suffix`,`photoId`,`photoUrl`,`thumbnailUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // Each getter is null-checked because passing a null Long or String to bindLong or
        // bindString would fail; for example, a contact with no photoId stores SQL NULL at index
        // 9, while a photoId of 12 is bound with bindLong.
        if (value.getContactId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getContactId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getPreferredName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreferredName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastName());
        }
        if (value.getSuffix() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSuffix());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPhotoId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPhotoUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailUrl());
        }
      }
    };
    // The sync id is the only bound parameter; the 'contact' model name is fixed in the SQL text.
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact WHERE contact.contactId NOT IN (SELECT s.model_id FROM synced_model s WHERE s.sync_id = ? AND s.modelName = 'contact')";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact";
        return _query;
      }
    };
  }

  // Contact needs no type converters, so this list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Contact value) {
    // Fails fast when called from inside a suspending transaction on this database, before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContact.insert(value);
      // This is reached only if the insert did not throw; otherwise endTransaction in finally
      // rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Contact> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in within one transaction, so a failure on any row rolls back the whole batch;
      // an empty list writes nothing.
      __insertionAdapterOfContact.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Contact getContact(final long contactId) {
    final String _sql = "SELECT * FROM contact WHERE contactId = ?";
    // A pooled query with one argument slot; it is released in finally, so the pool gets it back
    // even when reading the cursor fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Contact _result;
      // Only the first row is read; if no row matches contactId, the method returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Contact(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Contacts with a membership of the group.
  @Override
  public int countContactsInGroup(final Long groupId) {
    final String _sql = "SELECT count(DISTINCT c.contactId) FROM contact c JOIN groupmember gm ON gm.contactId = c.contactId WHERE gm.groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds SQL NULL, and gm.groupId = NULL is never true, so the count comes out
    // as 0.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns one row even when nothing matches; the 0 branch only covers a cursor with no
      // rows. DISTINCT counts a contact once even with several membership rows: rows (5,g), (5,g),
      // (6,g) give 2.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByAbsentFromSync(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_id);
    _argIndex++;
    // The statement is bound before the transaction opens, and it is released only after
    // endTransaction, so it is never handed to another caller while the delete is still pending.
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAbsentFromSync.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Removes every contact row in one statement; if it throws, the transaction is rolled back
      // and the table stays as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Maps the cursor's current row to a new Contact, so the caller must position the cursor first.
  // Column indexes are looked up by name, and any column missing from the result (index -1) leaves
  // that field at Contact's own default value.
  private Contact __entityCursorConverter_Contact(Cursor cursor) {
    final Contact _entity;
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndex(cursor, "preferredName");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(cursor, "firstName");
    final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndex(cursor, "middleName");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(cursor, "lastName");
    final int _cursorIndexOfSuffix = CursorUtil.getColumnIndex(cursor, "suffix");
    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(cursor, "photoId");
    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(cursor, "photoUrl");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    _entity = new Contact();
    // Integer columns are read into a Long after an isNull check, so SQL NULL stays null instead
    // of being turned into a number.
    if (_cursorIndexOfContactId != -1) {
      final Long _tmpContactId;
      if (cursor.isNull(_cursorIndexOfContactId)) {
        _tmpContactId = null;
      } else {
        _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      }
      _entity.setContactId(_tmpContactId);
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
    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
      _entity.setTitle(_tmpTitle);
    }
    if (_cursorIndexOfPreferredName != -1) {
      final String _tmpPreferredName;
      if (cursor.isNull(_cursorIndexOfPreferredName)) {
        _tmpPreferredName = null;
      } else {
        _tmpPreferredName = cursor.getString(_cursorIndexOfPreferredName);
      }
      _entity.setPreferredName(_tmpPreferredName);
    }
    if (_cursorIndexOfFirstName != -1) {
      final String _tmpFirstName;
      if (cursor.isNull(_cursorIndexOfFirstName)) {
        _tmpFirstName = null;
      } else {
        _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
      }
      _entity.setFirstName(_tmpFirstName);
    }
    if (_cursorIndexOfMiddleName != -1) {
      final String _tmpMiddleName;
      if (cursor.isNull(_cursorIndexOfMiddleName)) {
        _tmpMiddleName = null;
      } else {
        _tmpMiddleName = cursor.getString(_cursorIndexOfMiddleName);
      }
      _entity.setMiddleName(_tmpMiddleName);
    }
    if (_cursorIndexOfLastName != -1) {
      final String _tmpLastName;
      if (cursor.isNull(_cursorIndexOfLastName)) {
        _tmpLastName = null;
      } else {
        _tmpLastName = cursor.getString(_cursorIndexOfLastName);
      }
      _entity.setLastName(_tmpLastName);
    }
    if (_cursorIndexOfSuffix != -1) {
      final String _tmpSuffix;
      if (cursor.isNull(_cursorIndexOfSuffix)) {
        _tmpSuffix = null;
      } else {
        _tmpSuffix = cursor.getString(_cursorIndexOfSuffix);
      }
      _entity.setSuffix(_tmpSuffix);
    }
    if (_cursorIndexOfPhotoId != -1) {
      final Long _tmpPhotoId;
      if (cursor.isNull(_cursorIndexOfPhotoId)) {
        _tmpPhotoId = null;
      } else {
        _tmpPhotoId = cursor.getLong(_cursorIndexOfPhotoId);
      }
      _entity.setPhotoId(_tmpPhotoId);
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
    // A row in which every column is NULL still yields a non-null Contact whose fields are all
    // null.
    return _entity;
  }
}
