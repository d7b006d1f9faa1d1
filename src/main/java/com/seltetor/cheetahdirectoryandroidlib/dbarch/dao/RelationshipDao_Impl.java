/*
 * Implements RelationshipDao against a RoomDatabase and runs each operation inside its own
 * transaction. The constructor builds one insert adapter, one delete adapter and two shared
 * statements. Inserts use INSERT OR REPLACE, and deletes match rows on relationshipId, contactId
 * and groupId. Each call acquires, binds, executes and releases the sync-pruning or clearing
 * statement. A cursor converter maps relationship columns back onto a Relationship.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Relationship;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelationshipDao_Impl extends RelationshipDao {
  // Database whose transactions wrap every operation below; all adapters and statements are built
  // against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Relationship> __insertionAdapterOfRelationship;

  private final EntityDeletionOrUpdateAdapter<Relationship> __deletionAdapterOfRelationship;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  // Builds the adapters and shared statements once so each call reuses them instead of re-creating
  // the SQL.
  public RelationshipDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelationship = new EntityInsertionAdapter<Relationship>(__db) {
      @Override
      public String createQuery() {
        // Binds all five columns in this order; a row that collides with an existing key replaces
        // it rather than failing.
        return "INSERT OR REPLACE INTO `relationship` (`relationshipId`,`contactId`,`groupId`,`relatedContactId`,`relationshipTypeId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Relationship value) {
        stmt.bindLong(1, value.getRelationshipId());
        stmt.bindLong(2, value.getContactId());
        stmt.bindLong(3, value.getGroupId());
        stmt.bindLong(4, value.getRelatedContactId());
        stmt.bindLong(5, value.getRelationshipTypeId());
      }
    };
    this.__deletionAdapterOfRelationship = new EntityDeletionOrUpdateAdapter<Relationship>(__db) {
      @Override
      public String createQuery() {
        // Only the three key columns pick the row to delete; relatedContactId and
        // relationshipTypeId on the passed object are ignored.
        return "DELETE FROM `relationship` WHERE `relationshipId` = ? AND `contactId` = ? AND `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Relationship value) {
        stmt.bindLong(1, value.getRelationshipId());
        stmt.bindLong(2, value.getContactId());
        stmt.bindLong(3, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same pruning query as declared on RelationshipDao, with sync_id as its single
        // placeholder.
        final String _query = "DELETE FROM relationship WHERE relationship.relationshipId || '-' || relationship.contactId || '-' || relationship.groupId NOT IN (SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id FROM synced_model s WHERE s.sync_id = ? AND s.modelName = 'relationship')";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relationship";
        return _query;
      }
    };
  }

  // All columns are plain longs, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Relationship value) {
    // Rejects this blocking call while a suspending (coroutine) transaction is active on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRelationship.insert(value);
      // Marked successful only after the insert returns; if it throws, endTransaction rolls the
      // change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Relationship> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so one failing row leaves none of the list
      // stored.
      __insertionAdapterOfRelationship.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Relationship> relationships) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the keyed DELETE once per element; elements with no matching row change nothing, and
      // an empty list deletes nothing.
      __deletionAdapterOfRelationship.handleMultiple(relationships);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAbsentFromSync(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; the finally block must release it, even on failure,
    // so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    // sync_id fills the subquery's only placeholder and selects which synced_model entries count
    // as kept.
    _stmt.bindLong(_argIndex, sync_id);
    _argIndex++;
    __db.beginTransaction();
    try {
      // Deletes each relationship row whose composite key is absent from that sync's entries, all
      // in one transaction.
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
    // No parameters to bind; the statement is borrowed and released exactly like the pruning one.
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

  // Maps the current cursor row to a Relationship; a column missing from the cursor (index -1) is
  // skipped, leaving that field as a new Relationship holds it.
  private Relationship __entityCursorConverter_Relationship(Cursor cursor) {
    final Relationship _entity;
    final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndex(cursor, "relationshipId");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfRelatedContactId = CursorUtil.getColumnIndex(cursor, "relatedContactId");
    final int _cursorIndexOfRelationshipTypeId = CursorUtil.getColumnIndex(cursor, "relationshipTypeId");
    _entity = new Relationship();
    if (_cursorIndexOfRelationshipId != -1) {
      final long _tmpRelationshipId;
      _tmpRelationshipId = cursor.getLong(_cursorIndexOfRelationshipId);
      _entity.setRelationshipId(_tmpRelationshipId);
    }
    if (_cursorIndexOfContactId != -1) {
      final long _tmpContactId;
      _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final long _tmpGroupId;
      _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfRelatedContactId != -1) {
      final long _tmpRelatedContactId;
      _tmpRelatedContactId = cursor.getLong(_cursorIndexOfRelatedContactId);
      _entity.setRelatedContactId(_tmpRelatedContactId);
    }
    if (_cursorIndexOfRelationshipTypeId != -1) {
      final long _tmpRelationshipTypeId;
      _tmpRelationshipTypeId = cursor.getLong(_cursorIndexOfRelationshipTypeId);
      _entity.setRelationshipTypeId(_tmpRelationshipTypeId);
    }
    return _entity;
  }
}
