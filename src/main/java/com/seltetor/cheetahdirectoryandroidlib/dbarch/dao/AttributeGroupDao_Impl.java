/*
 * Maintains contact attribute links in attributegroup through Room: batch insert-or-replace, batch
 * delete by full key, a full wipe, pruning against one sync run, and a query for one contact's
 * private entries. Every write is wrapped in its own transaction, which rolls back if a statement
 * throws. The delete adapter binds the same four id columns that the query reads back, so entities
 * returned by getPrivateAttributes can be passed to delete unchanged.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttributeGroupDao_Impl extends AttributeGroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttributeGroup> __insertionAdapterOfAttributeGroup;

  private final EntityDeletionOrUpdateAdapter<AttributeGroup> __deletionAdapterOfAttributeGroup;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  public AttributeGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttributeGroup = new EntityInsertionAdapter<AttributeGroup>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing key is replaced rather than rejected, so inserting a
        // batch again overwrites the earlier rows.
        return "INSERT OR REPLACE INTO `attributegroup` (`attributeGroupId`,`contactId`,`groupId`,`attributeId`,`isPrivate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttributeGroup value) {
        stmt.bindLong(1, value.getAttributeGroupId());
        stmt.bindLong(2, value.getContactId());
        stmt.bindLong(3, value.getGroupId());
        stmt.bindLong(4, value.getAttributeId());
        final Integer _tmp;
        // The Boolean maps true to 1, false to 0 and null to SQL NULL.
        _tmp = value.isPrivate() == null ? null : (value.isPrivate() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAttributeGroup = new EntityDeletionOrUpdateAdapter<AttributeGroup>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when all four ids match the entity; isPrivate is not compared, so
        // the flag value on the entity does not matter.
        return "DELETE FROM `attributegroup` WHERE `attributeGroupId` = ? AND `contactId` = ? AND `groupId` = ? AND `attributeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttributeGroup value) {
        stmt.bindLong(1, value.getAttributeGroupId());
        stmt.bindLong(2, value.getContactId());
        stmt.bindLong(3, value.getGroupId());
        stmt.bindLong(4, value.getAttributeId());
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = " DELETE FROM attributegroup ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the text key attributeGroupId-contactId-groupId, so ids 7, 3 and 2
        // give '7-3-2', compared against model_id-contact_id-group_id. attributeId is not part of
        // the key, so rows that differ only in attributeId are kept or deleted together. A NULL in
        // any subquery key makes NOT IN match nothing.
        final String _query = "DELETE FROM attributegroup \n"
                + "                    WHERE \n"
                + "                    attributegroup.attributeGroupId \n"
                + "                    || '-' || attributegroup.contactId \n"
                + "                    || '-' || attributegroup.groupId \n"
                + "                    NOT IN \n"
                + "                    (\n"
                + "                        SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id \n"
                + "                        FROM synced_model s \n"
                + "                        WHERE s.sync_id = ? \n"
                + "                        AND s.modelName = 'attributegroup' \n"
                + "                    ) \n"
                + "    ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<? extends AttributeGroup> value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn inside this one transaction, so a failure part
      // way through also undoes the earlier rows.
      __insertionAdapterOfAttributeGroup.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends AttributeGroup> value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity runs its own DELETE within this single transaction; an exception part way
      // through rolls back the deletions already made.
      __deletionAdapterOfAttributeGroup.handleMultiple(value);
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
  public void deleteByAbsentFromSync(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The cached statement is released only after the transaction ends, so the next call can
      // reuse it.
      __preparedStmtOfDeleteByAbsentFromSync.release(_stmt);
    }
  }

  @Override
  public List<AttributeGroup> getPrivateAttributes(final long contact_id) {
    // isPrivate = 1 leaves out rows stored as 0 or NULL.
    final String _sql = "\n"
            + "        SELECT ag.* FROM attributegroup ag \n"
            + "        WHERE isPrivate = 1 \n"
            + "        AND contactId = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contact_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttributeGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeGroupId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfAttributeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeId");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      // The list is sized to the row count; with no matching rows it stays empty rather than null.
      final List<AttributeGroup> _result = new ArrayList<AttributeGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttributeGroup _item;
        _item = new AttributeGroup();
        final long _tmpAttributeGroupId;
        _tmpAttributeGroupId = _cursor.getLong(_cursorIndexOfAttributeGroupId);
        _item.setAttributeGroupId(_tmpAttributeGroupId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final long _tmpAttributeId;
        _tmpAttributeId = _cursor.getLong(_cursorIndexOfAttributeId);
        _item.setAttributeId(_tmpAttributeId);
        final Boolean _tmpIsPrivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        // Because of the WHERE clause every row read here holds 1, so each returned entity has its
        // flag set to true.
        _tmpIsPrivate = _tmp == null ? null : _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
