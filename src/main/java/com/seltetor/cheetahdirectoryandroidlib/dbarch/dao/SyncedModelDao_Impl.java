/*
 * Records which models each sync run saw, in synced_model, and prunes those records. Inserts
 * replace any row they conflict with. deleteBySyncId drops the rows of one sync, and
 * deleteSyncsOlderThan drops every row with a smaller sync id.
 * StatusTypeDao_Impl.deleteByAbsentFromSync reads these rows by sync_id and modelName, so a sync's
 * records must be written before that delete runs and pruned only after it. Each write commits in
 * its own transaction.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SyncedModelDao_Impl extends SyncedModelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncedModel> __insertionAdapterOfSyncedModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySyncId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncsOlderThan;

  public SyncedModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncedModel = new EntityInsertionAdapter<SyncedModel>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders are filled by bind in this column order.
        return "INSERT OR REPLACE INTO `synced_model` (`sync_id`,`modelName`,`model_id`,`group_id`,`contact_id`,`second_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncedModel value) {
        stmt.bindLong(1, value.getSync_id());
        // A null model name is stored as NULL, and such a row never matches a filter like
        // modelName = 'statustype'.
        if (value.getModelName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelName());
        }
        stmt.bindLong(3, value.getModel_id());
        stmt.bindLong(4, value.getGroup_id());
        stmt.bindLong(5, value.getContact_id());
        stmt.bindLong(6, value.getSecond_id());
      }
    };
    this.__preparedStmtOfDeleteBySyncId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM synced_model WHERE sync_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with sync_id 10, rows for 9 and lower are deleted and rows for
        // 10 are kept.
        final String _query = "DELETE FROM synced_model WHERE sync_id < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SyncedModel syncedModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncedModel.insert(syncedModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<SyncedModel> syncedModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncedModel.insert(syncedModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySyncId(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, then released in finally
    // after endTransaction so it is reused on later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySyncId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySyncId.release(_stmt);
    }
  }

  @Override
  public void deleteSyncsOlderThan(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncsOlderThan.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSyncsOlderThan.release(_stmt);
    }
  }

  /**
   * This class needs no type converters.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
