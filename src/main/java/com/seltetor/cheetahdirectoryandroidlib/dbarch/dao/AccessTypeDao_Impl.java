/*
 * Stores and deletes access type rows in the accesstype table through Room on the database passed
 * to the constructor. Each write runs in its own transaction that is marked successful only after
 * its statement finishes, so if the statement throws, endTransaction rolls it back. The two fixed
 * delete statements are cached and reused across calls. The group-id delete is compiled on every
 * call because its placeholder count depends on the list size.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessTypeDao_Impl extends AccessTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AccessType> __insertionAdapterOfAccessType;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  public AccessTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a new row that clashes with an existing key replaces that row
    // instead of failing, so inserting the same access type again acts as an update.
    this.__insertionAdapterOfAccessType = new EntityInsertionAdapter<AccessType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `accesstype` (`accessTypeId`,`groupId`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessType value) {
        stmt.bindLong(1, value.getAccessTypeId());
        stmt.bindLong(2, value.getGroupId());
        // A null name is stored as SQL NULL rather than as text.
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
        final String _query = " DELETE FROM accesstype ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the text key accessTypeId || '-' || groupId, so accessTypeId 5 in
        // group 2 becomes '5-2'. That row survives only if synced_model holds model_id 5 and
        // group_id 2 under 'accesstype' for this sync_id. If no such rows exist for the sync_id,
        // every row is deleted. A NULL in any subquery key makes NOT IN match nothing, so no row
        // is deleted.
        final String _query = "\n"
                + "            DELETE FROM accesstype \n"
                + "            WHERE \n"
                + "                accesstype.accessTypeId || '-' || accesstype.groupId\n"
                + "                NOT IN (\n"
                + "                    SELECT s.model_id || '-' ||  s.group_id \n"
                + "                    FROM synced_model s \n"
                + "                    WHERE s.sync_id = ? \n"
                + "                    AND s.modelName = 'accesstype' \n"
                + "                ) \n"
                + "    ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AccessType value) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessType.insert(value);
      // Marking success before endTransaction is what commits the batch; an exception from insert
      // skips this line, and the whole list is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AccessType> value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessType.insert(value);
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
      // The cached statement goes back to its holder only after the transaction ends, so the next
      // call can reuse it.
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
      __preparedStmtOfDeleteByAbsentFromSync.release(_stmt);
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> group_ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM accesstype WHERE groupId IN (");
    final int _inputSize = group_ids.size();
    // One ? is added per id, so three ids give IN (?,?,?). An empty list gives IN (), which SQLite
    // treats as matching no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : group_ids) {
      // A null element binds NULL, and NULL never equals any groupId, so that element deletes
      // nothing.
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
}
