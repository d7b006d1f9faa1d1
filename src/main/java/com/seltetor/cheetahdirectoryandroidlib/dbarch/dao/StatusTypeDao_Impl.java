/*
 * Stores StatusType rows in the statustype table through a Room database. The single and list
 * inserts replace any row they clash with, and three deletes empty the table, drop rows by group,
 * or drop rows not recorded for a given sync. Each write runs in its own transaction, committed
 * only if its statement finishes, so a failure leaves the table unchanged. The two fixed deletes
 * borrow a shared statement and hand it back after each call, while the group delete compiles a
 * new statement sized to its list. deleteByAbsentFromSync depends on synced_model rows written
 * under the same sync id with modelName 'statustype'.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StatusTypeDao_Impl extends StatusTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusType> __insertionAdapterOfStatusType;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  public StatusTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusType = new EntityInsertionAdapter<StatusType>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts with an existing key or unique constraint
        // replaces the old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `statustype` (`statusTypeId`,`groupId`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusType value) {
        stmt.bindLong(1, value.getStatusTypeId());
        stmt.bindLong(2, value.getGroupId());
        // A null name is bound as SQL NULL rather than passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM statustype ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each row's key is statusTypeId and groupId joined as text, so statusTypeId 7 with
        // groupId 3 becomes '7-3'. The row is kept only if synced_model holds model_id 7 and
        // group_id 3 under this sync_id with modelName 'statustype'. If that sync recorded no
        // status types, the subquery is empty and every row is deleted.
        final String _query = "   DELETE FROM statustype   WHERE   statustype.statusTypeId || '-' || statustype.groupId   NOT IN   (   SELECT s.model_id || '-' ||  s.group_id    FROM synced_model s    WHERE s.sync_id = ?    AND s.modelName = 'statustype'   )    ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StatusType status) {
    // Room throws here if the call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusType.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<StatusType> statuses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusType.insert(statuses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and is released in finally,
    // so it goes back for reuse even when the delete throws.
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
  public void deleteByAbsentFromSync(final long syncId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    // The sync id fills the only placeholder in the subquery.
    _stmt.bindLong(_argIndex, syncId);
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
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL text grows with the list, one placeholder per id. For example, groupIds [4, 9] gives
    // "DELETE FROM statustype WHERE groupId IN (?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM statustype WHERE groupId IN (");
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on each call because its text depends on the list length, so it
    // cannot be shared.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null element is bound as NULL. Because groupId IN (NULL) is never true, that element
      // deletes nothing.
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

  /**
   * This class needs no type converters.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
