/*
 * Implementation of GroupMemberDao over a RoomDatabase. The constructor prepares the insert and
 * delete adapters and the fixed delete statements. Each write runs inside a transaction that is
 * marked successful only after its statement finishes. Each lookup binds arguments into a pooled
 * RoomSQLiteQuery, reads the cursor, then closes the cursor and releases the query. Boolean flags
 * are stored as 1, 0 or NULL. The two WithProps methods open one outer transaction and run the
 * GroupMemberDao logic inside it.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMember;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class GroupMemberDao_Impl extends GroupMemberDao {
  /**
   * Database handle shared by every method; it supplies transactions, compiled statements and the
   * invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Reused by both insert overloads, for a single member and for a list.
   */
  private final EntityInsertionAdapter<GroupMember> __insertionAdapterOfGroupMember;

  /**
   * Used by delete(List). It removes rows matching groupMemberId, groupId and contactId.
   */
  private final EntityDeletionOrUpdateAdapter<GroupMember> __deletionAdapterOfGroupMember;

  /**
   * Pooled statement for deleteAll, acquired and released on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  /**
   * Its single placeholder is bound to the sync id on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  public GroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMember = new EntityInsertionAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes placeholder indices 1 to 9 in bind below; adding a column means
        // changing both. OR REPLACE overwrites a row that conflicts on a key.
        return "INSERT OR REPLACE INTO `groupmember` (`groupMemberId`,`groupId`,`contactId`,`extUserId`,`canUploadPhoto`,`canUploadFile`,`accessTypeId`,`statusTypeId`,`expirationDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        // The first three values are bound straight as longs. Every later value is checked for
        // null first so that NULL can be stored.
        stmt.bindLong(1, value.getGroupMemberId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getContactId());
        if (value.getExtUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtUserId());
        }
        final Integer _tmp;
        // Boolean to integer: true stores 1, false stores 0, and null stays NULL. The read side
        // maps any nonzero value back to true.
        _tmp = value.getCanUploadPhoto() == null ? null : (value.getCanUploadPhoto() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getCanUploadFile() == null ? null : (value.getCanUploadFile() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getAccessTypeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAccessTypeId());
        }
        if (value.getStatusTypeId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStatusTypeId());
        }
        if (value.getExpirationDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getExpirationDate());
        }
      }
    };
    this.__deletionAdapterOfGroupMember = new EntityDeletionOrUpdateAdapter<GroupMember>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when all three values match. Differences in other columns are
        // ignored.
        return "DELETE FROM `groupmember` WHERE `groupMemberId` = ? AND `groupId` = ? AND `contactId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMember value) {
        stmt.bindLong(1, value.getGroupMemberId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getContactId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groupmember";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groupmember ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same SQL as the annotation on deleteByAbsentFromSync, with :sync_id turned into the
        // single ? placeholder.
        final String _query = "   DELETE FROM groupmember   WHERE   groupmember.groupMemberId   || '-' || groupmember.contactId   || '-' || groupmember.groupId   NOT IN   (   SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id    FROM synced_model s    WHERE s.sync_id = ?    AND s.modelName = 'groupmember'   )    ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; every field maps to a long, string or integer column.
    return Collections.emptyList();
  }

  @Override
  public void delete(List<GroupMember> groupMembers) {
    // Throws if called inside a suspending transaction. The list is then deleted in one
    // transaction, so either all matching rows go or none do.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGroupMember.handleMultiple(groupMembers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByAbsentFromSync(long sync_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    // Placeholders are 1-based; index 1 is the sync id inside the subquery.
    _stmt.bindLong(_argIndex, sync_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAbsentFromSync.release(_stmt);
    }
  }

  @Override
  public void deleteByGroupIds(List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list length follows groupIds, so the SQL is rebuilt and compiled on each call rather
    // than shared. Three ids give 'groupId IN (?,?,?)'.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM groupmember WHERE groupId IN (");
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null id binds NULL, which equals no groupId, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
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
  public void deleteWithProps(final List<GroupMemberAndProps> pvos) {
    // This opens the outer transaction. The delete and insert calls inside the GroupMemberDao
    // method begin nested transactions that join it, so a failure anywhere discards the whole
    // batch.
    __db.beginTransaction();
    try {
      super.deleteWithProps(pvos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long getContactId(String extUserId, Long groupId) {
    final String _sql = "  SELECT contactId" + "  FROM groupmember" + "  WHERE extUserId = ? AND groupId = ? ";
    // Acquires a pooled query with two argument slots; finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null extUserId binds NULL. Because 'extUserId = NULL' matches no row, the method then
    // returns null.
    if (extUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extUserId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Only the first row is read. No match gives null, and a matching row whose contactId is
      // NULL also gives null.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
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
  public String getExtUserId(Long contactId, Long groupId) {
    final String _sql = "  SELECT extUserId" + "  FROM groupmember" + "  WHERE contactId = ? AND groupId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, contactId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Same shape as getContactId: first row only, and null for no row or a NULL column.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
  public LiveData<List<GroupMember>> getMyGroupMembers(Long contactId) {
    final String _sql = "  SELECT *" + "  FROM groupmember" + "  WHERE contactId = ?";
    // The argument is bound once here. The callable below reruns this same statement each time the
    // LiveData recomputes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, contactId);
    }
    // The LiveData watches the groupmember table and reruns the callable whenever that table
    // changes. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"groupmember"}, false, new Callable<List<GroupMember>>() {
      @Override
      public List<GroupMember> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * doesn't matter. A missing
          // column throws.
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfExtUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "extUserId");
          final int _cursorIndexOfCanUploadPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "canUploadPhoto");
          final int _cursorIndexOfCanUploadFile = CursorUtil.getColumnIndexOrThrow(_cursor, "canUploadFile");
          final int _cursorIndexOfAccessTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTypeId");
          final int _cursorIndexOfStatusTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTypeId");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          // Sized from the cursor's row count so the list does not regrow while reading.
          final List<GroupMember> _result = new ArrayList<GroupMember>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMember _item;
            _item = new GroupMember();
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpExtUserId;
            if (_cursor.isNull(_cursorIndexOfExtUserId)) {
              _tmpExtUserId = null;
            } else {
              _tmpExtUserId = _cursor.getString(_cursorIndexOfExtUserId);
            }
            _item.setExtUserId(_tmpExtUserId);
            final Boolean _tmpCanUploadPhoto;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCanUploadPhoto)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCanUploadPhoto);
            }
            // Integer to Boolean: NULL stays null, 0 is false, and any other value is true.
            _tmpCanUploadPhoto = _tmp == null ? null : _tmp != 0;
            _item.setCanUploadPhoto(_tmpCanUploadPhoto);
            final Boolean _tmpCanUploadFile;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCanUploadFile)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCanUploadFile);
            }
            _tmpCanUploadFile = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setCanUploadFile(_tmpCanUploadFile);
            final Long _tmpAccessTypeId;
            if (_cursor.isNull(_cursorIndexOfAccessTypeId)) {
              _tmpAccessTypeId = null;
            } else {
              _tmpAccessTypeId = _cursor.getLong(_cursorIndexOfAccessTypeId);
            }
            _item.setAccessTypeId(_tmpAccessTypeId);
            final Long _tmpStatusTypeId;
            if (_cursor.isNull(_cursorIndexOfStatusTypeId)) {
              _tmpStatusTypeId = null;
            } else {
              _tmpStatusTypeId = _cursor.getLong(_cursorIndexOfStatusTypeId);
            }
            _item.setStatusTypeId(_tmpStatusTypeId);
            final Long _tmpExpirationDate;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmpExpirationDate = null;
            } else {
              _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _item.setExpirationDate(_tmpExpirationDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement stays bound for the LiveData's whole life and is released only when
      // the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<GroupMember> getTopGroupMembersByContactIds(Long[] contactIds) {
    // Rebuilt on each call because the placeholder count equals contactIds.length. Two ids produce
    // 'contactId IN (?,?)' and a query with two argument slots.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("  SELECT gm.*");
    _stringBuilder.append("  FROM groupmember gm");
    _stringBuilder.append("  JOIN groups g ON gm.groupId = g.groupId");
    _stringBuilder.append("  WHERE contactId IN (");
    final int _inputSize = contactIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append(" AND (g.topLevelGroupId = g.groupId");
    _stringBuilder.append("       OR g.parentGroupId IS NULL");
    _stringBuilder.append("     ) ");
    final String _sql = _stringBuilder.toString();
    // Only the IN list has placeholders, so the argument count is just the input size.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    // Ids are bound in array order starting at index 1. A null id binds NULL and matches no
    // contact.
    for (Long _item : contactIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfExtUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "extUserId");
      final int _cursorIndexOfCanUploadPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "canUploadPhoto");
      final int _cursorIndexOfCanUploadFile = CursorUtil.getColumnIndexOrThrow(_cursor, "canUploadFile");
      final int _cursorIndexOfAccessTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessTypeId");
      final int _cursorIndexOfStatusTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTypeId");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
      // The rows are mapped the same way as in getMyGroupMembers, but read once and returned
      // directly rather than watched.
      final List<GroupMember> _result = new ArrayList<GroupMember>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMember _item_1;
        _item_1 = new GroupMember();
        final long _tmpGroupMemberId;
        _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
        _item_1.setGroupMemberId(_tmpGroupMemberId);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item_1.setGroupId(_tmpGroupId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item_1.setContactId(_tmpContactId);
        final String _tmpExtUserId;
        if (_cursor.isNull(_cursorIndexOfExtUserId)) {
          _tmpExtUserId = null;
        } else {
          _tmpExtUserId = _cursor.getString(_cursorIndexOfExtUserId);
        }
        _item_1.setExtUserId(_tmpExtUserId);
        final Boolean _tmpCanUploadPhoto;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfCanUploadPhoto)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfCanUploadPhoto);
        }
        _tmpCanUploadPhoto = _tmp == null ? null : _tmp != 0;
        _item_1.setCanUploadPhoto(_tmpCanUploadPhoto);
        final Boolean _tmpCanUploadFile;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCanUploadFile)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfCanUploadFile);
        }
        _tmpCanUploadFile = _tmp_1 == null ? null : _tmp_1 != 0;
        _item_1.setCanUploadFile(_tmpCanUploadFile);
        final Long _tmpAccessTypeId;
        if (_cursor.isNull(_cursorIndexOfAccessTypeId)) {
          _tmpAccessTypeId = null;
        } else {
          _tmpAccessTypeId = _cursor.getLong(_cursorIndexOfAccessTypeId);
        }
        _item_1.setAccessTypeId(_tmpAccessTypeId);
        final Long _tmpStatusTypeId;
        if (_cursor.isNull(_cursorIndexOfStatusTypeId)) {
          _tmpStatusTypeId = null;
        } else {
          _tmpStatusTypeId = _cursor.getLong(_cursorIndexOfStatusTypeId);
        }
        _item_1.setStatusTypeId(_tmpStatusTypeId);
        final Long _tmpExpirationDate;
        if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
          _tmpExpirationDate = null;
        } else {
          _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
        }
        _item_1.setExpirationDate(_tmpExpirationDate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, including when mapping throws.
      _statement.release();
    }
  }

  @Override
  public void insert(GroupMember groupMember) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the single insert commit only once the adapter has finished it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(groupMember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWithProps(final long syncId, final List<GroupMemberAndProps> pvos) {
    // Runs the whole GroupMemberDao insertWithProps in one outer transaction. If any insert or
    // sync-record write throws, setTransactionSuccessful is skipped and nothing from the batch is
    // kept.
    __db.beginTransaction();
    try {
      super.insertWithProps(syncId, pvos);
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
      // Executes the same statement text as deleteAll, through its own pooled statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  @Override
  public void insert(List<GroupMember> members) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in under one transaction, so a failing row also discards the rows
    // inserted before it in the same call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupMember.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
