/*
 * Implements RApplicationDao's SQL over the application table, and some reads also join groups,
 * synced_model or check_in_items. The constructor builds insert, update and delete adapters plus
 * two shared DELETE statements that later calls reuse. Each blocking method binds its arguments in
 * placeholder order and maps cursor rows to RApplication or RApplication.WithGroupName through one
 * of two private converters. Methods that take lists, sets or arrays build their SQL per call,
 * because the placeholder count follows the input size. LiveData methods bind once and hand a
 * Callable to the invalidation tracker, which re-runs it whenever a listed table changes.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.columnsubset.AdminAppNumTuple;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RApplicationDao_Impl extends RApplicationDao {
  private final RoomDatabase __db;

  // Compiled INSERT OR REPLACE covering all 11 columns, reused by both insert overloads.
  private final EntityInsertionAdapter<RApplication> __insertionAdapterOfRApplication;

  // Deletes by primary key only, and is used by delete(List).
  private final EntityDeletionOrUpdateAdapter<RApplication> __deletionAdapterOfRApplication;

  // UPDATE keyed on applicationId, used by update.
  private final EntityDeletionOrUpdateAdapter<RApplication> __updateAdapterOfRApplication;

  // Shared DELETE that removes applications missing from a given sync, bound with one sync id per
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAbsentFromSync;

  // Shared full-table DELETE behind removeAllData.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public RApplicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRApplication = new EntityInsertionAdapter<RApplication>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 11 in the bind method below.
        return "INSERT OR REPLACE INTO `application` (`applicationId`,`groupId`,`name`,`type`,`image`,`reg_url`,`viewer_xml_url`,`viewer_hash`,`timestamp`,`expiration_time`,`extGroupID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RApplication value) {
        stmt.bindLong(1, value.getApplicationId());
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getReg_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReg_url());
        }
        if (value.getViewer_xml_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getViewer_xml_url());
        }
        if (value.getViewer_hash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getViewer_hash());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimestamp());
        }
        if (value.getExpiration_time() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExpiration_time());
        }
        if (value.getExtGroupID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExtGroupID());
        }
      }
    };
    this.__deletionAdapterOfRApplication = new EntityDeletionOrUpdateAdapter<RApplication>(__db) {
      @Override
      public String createQuery() {
        // Matches on applicationId alone, so the other fields of the passed object play no part in
        // the delete.
        return "DELETE FROM `application` WHERE `applicationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RApplication value) {
        stmt.bindLong(1, value.getApplicationId());
      }
    };
    this.__updateAdapterOfRApplication = new EntityDeletionOrUpdateAdapter<RApplication>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement and throw, which rolls back the
        // transaction opened in update.
        return "UPDATE OR ABORT `application` SET `applicationId` = ?,`groupId` = ?,`name` = ?,`type` = ?,`image` = ?,`reg_url` = ?,`viewer_xml_url` = ?,`viewer_hash` = ?,`timestamp` = ?,`expiration_time` = ?,`extGroupID` = ? WHERE `applicationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RApplication value) {
        stmt.bindLong(1, value.getApplicationId());
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getReg_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReg_url());
        }
        if (value.getViewer_xml_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getViewer_xml_url());
        }
        if (value.getViewer_hash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getViewer_hash());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimestamp());
        }
        if (value.getExpiration_time() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExpiration_time());
        }
        if (value.getExtGroupID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExtGroupID());
        }
        // Parameter 12 is the same applicationId as parameter 1. An update therefore rewrites the
        // row in place and cannot move it to a different id.
        stmt.bindLong(12, value.getApplicationId());
      }
    };
    this.__preparedStmtOfDeleteByAbsentFromSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row survives only if its "applicationId-groupId" pair appears among this sync's
        // application entries. For example, applicationId 5 with groupId 7 forms '5-7' and is kept
        // only when a synced_model row has sync_id = ?, model_id 5 and group_id 7. When groupId is
        // NULL the concatenation is NULL, so NOT IN is never true and the row is kept.
        final String _query = "   \n"
            + "        DELETE FROM application \n"
            + "        WHERE \n"
            + "        application.applicationId || '-' || application.groupId \n"
            + "        NOT IN (\n"
            + "            SELECT s.model_id || '-' ||  s.group_id \n"
            + "            FROM synced_model s \n"
            + "            WHERE s.sync_id = ? \n"
            + "            AND s.modelName = 'application' \n"
            + "        ) \n"
            + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM application ";
        return _query;
      }
    };
  }

  // Empty because every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAndDeleteInTransaction(final List<? extends RApplication> newApps, final List<? extends RApplication> oldApps) {
    // Runs the parent class's method body inside one transaction, so all of its writes commit
    // together or roll back together. This method makes no suspending-transaction check.
    __db.beginTransaction();
    try {
      super.insertAndDeleteInTransaction(newApps, oldApps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RApplication application) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is ignored. An applicationId with no
      // stored row changes nothing and raises no error.
      __updateAdapterOfRApplication.handle(application);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends RApplication> applications) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Issues one keyed DELETE per element under one transaction, and elements with no stored row
      // are skipped silently.
      __deletionAdapterOfRApplication.handleMultiple(applications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RApplication getApplicationByApplicationId(final long applicationId) {
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE application.applicationId = ? \n"
            + "    ";
    // Pooled query sized for one argument, and the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RApplication _result;
      // Reads only the first row and returns null when the id is not stored.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RApplication(_cursor);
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
  public RApplication getApplicationByGroupIdAndType(final long groupId, final String type) {
    // Of the matching rows with a viewer_xml_url, ORDER BY NOCASE then LIMIT 1 returns the one
    // whose name sorts first alphabetically.
    final String _sql = "  \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE groupId = ?\n"
            + "        AND type = ?\n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE\n"
            + "        LIMIT 1\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // A null type binds SQL NULL, and "type = NULL" is never true, so the method then returns
    // null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RApplication _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RApplication(_cursor);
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
  public List<RApplication> getApplicationByGroupIdAndType(final long groupId, final List<String> types) {
    // This list overload builds its SQL per call, because the IN clause needs one placeholder per
    // type.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(" \n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE groupId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") \n"
            + "        AND type in (");
    final int _inputSize_types = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_types);
    // The underscore in the LIKE pattern is a one-character wildcard, so any character between
    // "member" and "badge" is excluded. SQLite LIKE also ignores ASCII case.
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        AND viewer_xml_url NOT LIKE '%mobile-member_badge%' \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // For example, groupId 3 with types ["a","b"] needs 3 arguments: groupId at index 1 and the
    // types at indexes 2 and 3.
    final int _argCount = 1 + _inputSize_types;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // A null type binds SQL NULL, which matches no row through IN.
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> getApplicationsByAppType(final String type) {
    // Lists every application of one type across all groups, leaving out rows without a
    // viewer_xml_url.
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE type = ? \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and "type = NULL" selects nothing, so the list comes back empty.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> getApplicationsByAppTypes(final List<String> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(" \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE type IN (");
    // An empty types list gives "IN ()", which SQLite accepts and which returns no rows.
    final int _inputSize_types = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_types);
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // The types are the only arguments, so the argument count equals the list size.
    final int _argCount = _inputSize_types;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> getApplicationsByGroupId(final long groupId) {
    // "(?)" is just a parenthesised single value, equivalent to "groupId = ?".
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE groupId = (?) \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows keep the NOCASE name order. A group with no applications gives an empty list.
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Each IN list gets its own run of placeholders, so the binding order must match the text:
  // groupId, then every type, then every name.
  @Override
  public List<RApplication> getApplicationsByGroupIdAndTypesAndNames(final long groupId, final List<String> types, final List<String> names) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(" \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE groupId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") \n"
            + "        AND type in (");
    final int _inputSize_types = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_types);
    _stringBuilder.append(") \n"
            + "        AND name in (");
    final int _inputSize_names = names.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_names);
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        AND viewer_xml_url NOT LIKE '%mobile-member_badge%' \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // For example, groupId 2, types ["x","y"] and names ["n"] make 4 arguments: 1 is groupId, 2
    // and 3 are the types, and 4 is the name.
    final int _argCount = 1 + _inputSize_types + _inputSize_names;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The names continue from the index where the types loop stopped, which lines them up with the
    // second IN list.
    for (String _item : names) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> getApplicationsWithExistingSubGroupsByApplicationIds(final String[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n"
            + "\n"
            + "         SELECT a.* \n"
            + "             FROM application AS a \n"
            + "             LEFT OUTER JOIN groups AS g \n"
            + "             ON (a.groupId = g.groupId) \n"
            + "             WHERE applicationId IN (");
    final int _inputSize_ids = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_ids);
    // Keeps an application only when its group's topLevelGroupId names a groups row whose
    // isGroupOn is NULL or 1. If the LEFT JOIN finds no group, g.topLevelGroupId is NULL, the
    // count is 0 and the row is dropped. ORDER BY a.name uses binary order, so uppercase names
    // come first.
    _stringBuilder.append(") \n"
            + "             AND viewer_xml_url IS NOT NULL \n"
            + "             AND (SELECT \n"
            + "            		count(*) \n"
            + "            		FROM groups AS g2 \n"
            + "            		WHERE g2.groupId = g.topLevelGroupId \n"
            + "            		AND (g2.isGroupOn is NULL or g2.isGroupOn = 1) \n"
            + "             ) > 0  \n"
            + "            ORDER BY a.name \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // Only the ids are bound. There are no other placeholders.
    final int _argCount = _inputSize_ids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> getApplicationsWithExistingSubGroupsByTypes(final List<String> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(" \n"
            + "        SELECT a.* \n"
            + "        FROM application AS a \n"
            + "        LEFT OUTER JOIN groups AS g ON (a.groupId = g.groupId) \n"
            + "        WHERE a.type IN (");
    final int _inputSize_types = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_types);
    // Uses the same subquery test as the id-based variant: the application's top-level group must
    // exist and have isGroupOn NULL or 1.
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        AND (\n"
            + "            SELECT count(*) \n"
            + "            FROM groups AS g2 \n"
            + "            WHERE g2.groupId = g.topLevelGroupId \n"
            + "            AND (g2.isGroupOn is NULL or g2.isGroupOn = 1) \n"
            + "        ) > 0 \n"
            + "        ORDER BY a.name\n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of types, bound from index 1.
    final int _argCount = _inputSize_types;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication.WithGroupName> getApplicationsByAppIds(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("  \n"
            + "        SELECT a.*, g.name AS groupName \n"
            + "        FROM application a JOIN groups g ON a.groupId = g.groupId \n"
            + "        WHERE applicationId IN (");
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY groupName COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Primitive longs cannot be null, so every element is bound as a number.
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication.WithGroupName> _result = new ArrayList<RApplication.WithGroupName>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication.WithGroupName _item;
        // Uses the WithGroupName converter, which also reads the groupName alias.
        _item = __entityCursorConverter_RApplicationWithGroupName(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getApplicationsCountByAppType(final String type) {
    // The count ignores its ORDER BY and always yields one row: zero when no application of the
    // type has a viewer_xml_url.
    final String _sql = "  \n"
            + "\n"
            + "        SELECT count(*) \n"
            + "        FROM application \n"
            + "        WHERE type = ? \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback if the cursor were empty, so the method returns 0 instead of throwing.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RApplication getCheckInAdminProcessApplication(final long groupId) {
    // LIMIT 1 without ORDER BY: if several checkin_process rows share the group, SQL does not
    // define which one comes back.
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'checkin_process' \n"
            + "        AND groupId = ? \n"
            + "        LIMIT 1 \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RApplication _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RApplication(_cursor);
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
  public RApplication getProcessApplicationByCheckInApplicationId(final long checkInApplicationId) {
    // Self-join: a2 must be the given id with type 'checkin', and a1 is a 'checkin_process' app in
    // the same group. A missing or non-checkin id gives null.
    final String _sql = "  SELECT a1.* FROM application a1    JOIN application a2 ON a1.groupId = a2.groupId WHERE a2.applicationId = ? AND a2.type = 'checkin' AND a1.type = 'checkin_process' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, checkInApplicationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RApplication _result;
      // Only the first joined row is read, and with several matches SQL does not define which one
      // that is.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RApplication(_cursor);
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
  public LiveData<AdminAppNumTuple> countCheckInAdminApplications(final long groupId) {
    // Returns two counts in one row: checkin_admin applications in the group, and is_admin
    // check-in items whose application belongs to the same group.
    final String _sql = " \n"
            + "\n"
            + "        SELECT (\n"
            + "                SELECT count(*) \n"
            + "                FROM application \n"
            + "                WHERE application.type = 'checkin_admin' \n"
            + "                AND groupId = ?\n"
            + "            ) AS app_num, \n"
            + "            (\n"
            + "                SELECT count(*) \n"
            + "                FROM check_in_items \n"
            + "                JOIN application ON check_in_items.applicationId = application.applicationId \n"
            + "                WHERE check_in_items.is_admin = 1 \n"
            + "                AND application.groupId = ?\n"
            + "            ) AS items_num\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same groupId fills both placeholders, index 1 for the first subquery and index 2 for the
    // second.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // Both application and check_in_items are listed, so a change to either table re-runs the
    // Callable and emits fresh counts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"application", "check_in_items"}, false, new Callable<AdminAppNumTuple>() {
      @Override
      public AdminAppNumTuple call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looks the aliases up strictly, so renaming app_num or items_num in the SQL makes every
          // run throw.
          final int _cursorIndexOfAppNum = CursorUtil.getColumnIndexOrThrow(_cursor, "app_num");
          final int _cursorIndexOfItemsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "items_num");
          final AdminAppNumTuple _result;
          if(_cursor.moveToFirst()) {
            _result = new AdminAppNumTuple();
            _result.appNum = _cursor.getInt(_cursorIndexOfAppNum);
            _result.itemsNum = _cursor.getInt(_cursorIndexOfItemsNum);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query was bound once outside call and is reused on every re-run. It returns to the
      // pool only when this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public RApplication loadCheckInAdminApplication(final long groupId) {
    // LIMIT 1 with no ORDER BY: when a group has several checkin_admin apps, SQL does not define
    // which one is returned.
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'checkin_admin' \n"
            + "        AND groupId = ? \n"
            + "        LIMIT 1 \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RApplication _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RApplication(_cursor);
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
  public LiveData<List<Long>> loadCheckInAdminApplications(final long groupId) {
    // Selects only the ids, so the Callable reads column 0 and no converter is needed.
    final String _sql = " \n"
            + "\n"
            + "        SELECT application.applicationId \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'checkin_admin' \n"
            + "        AND groupId = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // Only application is watched, because the ids depend on that table alone.
    return __db.getInvalidationTracker().createLiveData(new String[]{"application"}, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // Keeps a NULL id as null in the list instead of reading it as a number.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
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
  public List<RApplication> loadCheckInApplications() {
    // Loads every 'checkin' application in all groups, with no viewer_xml_url filter or ordering.
    final String _sql = " \n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'checkin' \n"
            + "    ";
    // Zero arguments: the type is a literal in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadCheckInApplicationsByIds(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches on id alone, with no type or viewer_xml_url condition.
    _stringBuilder.append(" \n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.applicationId IN (");
    // An empty array gives "IN ()", which returns no rows.
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadFeedApplications() {
    // Every 'activity' application, with no ordering and no viewer_xml_url filter.
    final String _sql = " \n"
            + "        \n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'activity' \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadFeedApplicationsByIds(final Set<Long> appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Set overload: the ids must also have type 'activity', and the set's iteration order decides
    // the bind order.
    _stringBuilder.append(" \n"
            + "        \n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'activity' \n"
            + "        AND application.applicationId IN (");
    final int _inputSize_appIds = appIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : appIds) {
      // A null element binds NULL, which matches no applicationId.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadFeedApplicationsByIds(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Primitive-array overload of the same query, so no null branch is needed when binding.
    _stringBuilder.append("\n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'activity' \n"
            + "        AND application.applicationId IN (");
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long[] loadCalendarApplicationIds() {
    // Selects only applicationId for 'calendar' rows, read from column 0.
    final String _sql = " \n"
            + "\n"
            + "        SELECT applicationId \n"
            + "        FROM application  \n"
            + "        WHERE application.type = 'calendar' \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The array is sized from the row count and filled by _index, so its length equals the
      // number of rows returned.
      final Long[] _result = new Long[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadCalendarApplicationsByIds(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Combines the id filter with type 'calendar'. An id of another type is simply left out.
    _stringBuilder.append(" \n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'calendar' \n"
            + "        AND application.applicationId IN (");
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadCalendarApplicationsByIds(final Long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Boxed-array overload, where a null element binds NULL and matches nothing.
    _stringBuilder.append(" \n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'calendar' \n"
            + "        AND application.applicationId IN (");
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : appIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RApplication> loadCalendarApplications() {
    // Every 'calendar' application, with no ordering or viewer_xml_url filter.
    final String _sql = " \n"
            + "\n"
            + "        SELECT * \n"
            + "        FROM application \n"
            + "        WHERE application.type = 'calendar' \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RApplication _item;
        _item = __entityCursorConverter_RApplication(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RApplication>> getLiveDataApps() {
    // Watches every application with a viewer_xml_url, in NOCASE name order.
    final String _sql = " \n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // Re-queries whenever the application table changes. The statement has no arguments, so
    // reusing it is straightforward.
    return __db.getInvalidationTracker().createLiveData(new String[]{"application"}, false, new Callable<List<RApplication>>() {
      @Override
      public List<RApplication> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RApplication _item;
            _item = __entityCursorConverter_RApplication(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when the Callable is collected, because each re-run reuses
      // it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<RApplication>> getLiveDataApplicationsByAppType(final String type) {
    final String _sql = "  \n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE type = ? \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    // Bound once here, so every re-run searches the same type. A null type binds NULL and always
    // yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[]{"application"}, false, new Callable<List<RApplication>>() {
      @Override
      public List<RApplication> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RApplication _item;
            _item = __entityCursorConverter_RApplication(_cursor);
            _result.add(_item);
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
  public LiveData<List<RApplication>> getLiveDataAppsByAppIds(final long[] appIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("  \n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE applicationId IN (");
    // The array length is read once at creation. The placeholder count and the bound ids stay
    // fixed for the life of this LiveData.
    final int _inputSize_appIds = appIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_appIds);
    _stringBuilder.append(") \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize_appIds;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : appIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"application"}, false, new Callable<List<RApplication>>() {
      @Override
      public List<RApplication> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RApplication _item;
            _item = __entityCursorConverter_RApplication(_cursor);
            _result.add(_item);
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
  public LiveData<List<RApplication>> getLiveDataAppsByGroupId(final long groupId) {
    // "(?)" is a parenthesised single placeholder, the same as "groupId = ?".
    final String _sql = "  \n"
            + "\n"
            + "        SELECT application.* \n"
            + "        FROM application \n"
            + "        WHERE groupId = (?) \n"
            + "        AND viewer_xml_url IS NOT NULL \n"
            + "        ORDER BY name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    // Only application changes trigger a re-run, even though the filter is on groupId.
    return __db.getInvalidationTracker().createLiveData(new String[]{"application"}, false, new Callable<List<RApplication>>() {
      @Override
      public List<RApplication> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RApplication> _result = new ArrayList<RApplication>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RApplication _item;
            _item = __entityCursorConverter_RApplication(_cursor);
            _result.add(_item);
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
  public void deleteByAbsentFromSync(final long sync_id) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached statement and binds sync_id to its single placeholder before the
    // transaction starts.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAbsentFromSync.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync_id);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in finally, so the shared statement returns to the cache
      // even when the delete throws.
      __preparedStmtOfDeleteByAbsentFromSync.release(_stmt);
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built per call. For example, [1, 6] gives "IN (?,?)", and an empty list gives "IN
    // ()", which deletes nothing.
    _stringBuilder.append("DELETE FROM application WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh because the text varies with the list length, unlike the two cached deletes.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null group id binds NULL, which matches no row.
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

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllData.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Deletes every application row. Other tables are untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  @Override
  public void insert(final RApplication application) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replace strategy: an application whose key is already stored is rewritten with all 11
      // columns.
      __insertionAdapterOfRApplication.insert(application);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends RApplication> applications) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are written under one transaction, so an exception rolls back the whole list.
      __insertionAdapterOfRApplication.insert(applications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Columns are found by name on each call, and one missing from the cursor (index -1) leaves that
  // field at its RApplication default. Partial projections map this way without errors.
  private RApplication __entityCursorConverter_RApplication(Cursor cursor) {
    final RApplication _entity;
    final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndex(cursor, "applicationId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfReg_url = CursorUtil.getColumnIndex(cursor, "reg_url");
    final int _cursorIndexOfViewer_xml_url = CursorUtil.getColumnIndex(cursor, "viewer_xml_url");
    final int _cursorIndexOfViewer_hash = CursorUtil.getColumnIndex(cursor, "viewer_hash");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(cursor, "timestamp");
    final int _cursorIndexOfExpiration_time = CursorUtil.getColumnIndex(cursor, "expiration_time");
    final int _cursorIndexOfExtGroupID = CursorUtil.getColumnIndex(cursor, "extGroupID");
    _entity = new RApplication();
    if (_cursorIndexOfApplicationId != -1) {
      final long _tmpApplicationId;
      _tmpApplicationId = cursor.getLong(_cursorIndexOfApplicationId);
      _entity.setApplicationId(_tmpApplicationId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      // The NULL check comes first, so a missing groupId stays null instead of becoming a number.
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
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
    if (_cursorIndexOfImage != -1) {
      final String _tmpImage;
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _entity.setImage(_tmpImage);
    }
    if (_cursorIndexOfReg_url != -1) {
      final String _tmpReg_url;
      if (cursor.isNull(_cursorIndexOfReg_url)) {
        _tmpReg_url = null;
      } else {
        _tmpReg_url = cursor.getString(_cursorIndexOfReg_url);
      }
      _entity.setReg_url(_tmpReg_url);
    }
    if (_cursorIndexOfViewer_xml_url != -1) {
      final String _tmpViewer_xml_url;
      if (cursor.isNull(_cursorIndexOfViewer_xml_url)) {
        _tmpViewer_xml_url = null;
      } else {
        _tmpViewer_xml_url = cursor.getString(_cursorIndexOfViewer_xml_url);
      }
      _entity.setViewer_xml_url(_tmpViewer_xml_url);
    }
    if (_cursorIndexOfViewer_hash != -1) {
      final String _tmpViewer_hash;
      if (cursor.isNull(_cursorIndexOfViewer_hash)) {
        _tmpViewer_hash = null;
      } else {
        _tmpViewer_hash = cursor.getString(_cursorIndexOfViewer_hash);
      }
      _entity.setViewer_hash(_tmpViewer_hash);
    }
    if (_cursorIndexOfTimestamp != -1) {
      final String _tmpTimestamp;
      if (cursor.isNull(_cursorIndexOfTimestamp)) {
        _tmpTimestamp = null;
      } else {
        _tmpTimestamp = cursor.getString(_cursorIndexOfTimestamp);
      }
      _entity.setTimestamp(_tmpTimestamp);
    }
    if (_cursorIndexOfExpiration_time != -1) {
      final String _tmpExpiration_time;
      if (cursor.isNull(_cursorIndexOfExpiration_time)) {
        _tmpExpiration_time = null;
      } else {
        _tmpExpiration_time = cursor.getString(_cursorIndexOfExpiration_time);
      }
      _entity.setExpiration_time(_tmpExpiration_time);
    }
    if (_cursorIndexOfExtGroupID != -1) {
      final String _tmpExtGroupID;
      if (cursor.isNull(_cursorIndexOfExtGroupID)) {
        _tmpExtGroupID = null;
      } else {
        _tmpExtGroupID = cursor.getString(_cursorIndexOfExtGroupID);
      }
      _entity.setExtGroupID(_tmpExtGroupID);
    }
    return _entity;
  }

  // Same mapping as the RApplication converter, plus the groupName alias. Queries without that
  // alias leave groupName at its default.
  private RApplication.WithGroupName __entityCursorConverter_RApplicationWithGroupName(Cursor cursor) {
    final RApplication.WithGroupName _entity;
    final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndex(cursor, "applicationId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfReg_url = CursorUtil.getColumnIndex(cursor, "reg_url");
    final int _cursorIndexOfViewer_xml_url = CursorUtil.getColumnIndex(cursor, "viewer_xml_url");
    final int _cursorIndexOfViewer_hash = CursorUtil.getColumnIndex(cursor, "viewer_hash");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(cursor, "timestamp");
    final int _cursorIndexOfExpiration_time = CursorUtil.getColumnIndex(cursor, "expiration_time");
    final int _cursorIndexOfExtGroupID = CursorUtil.getColumnIndex(cursor, "extGroupID");
    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndex(cursor, "groupName");
    _entity = new RApplication.WithGroupName();
    if (_cursorIndexOfApplicationId != -1) {
      final long _tmpApplicationId;
      _tmpApplicationId = cursor.getLong(_cursorIndexOfApplicationId);
      _entity.setApplicationId(_tmpApplicationId);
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
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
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
    if (_cursorIndexOfImage != -1) {
      final String _tmpImage;
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _entity.setImage(_tmpImage);
    }
    if (_cursorIndexOfReg_url != -1) {
      final String _tmpReg_url;
      if (cursor.isNull(_cursorIndexOfReg_url)) {
        _tmpReg_url = null;
      } else {
        _tmpReg_url = cursor.getString(_cursorIndexOfReg_url);
      }
      _entity.setReg_url(_tmpReg_url);
    }
    if (_cursorIndexOfViewer_xml_url != -1) {
      final String _tmpViewer_xml_url;
      if (cursor.isNull(_cursorIndexOfViewer_xml_url)) {
        _tmpViewer_xml_url = null;
      } else {
        _tmpViewer_xml_url = cursor.getString(_cursorIndexOfViewer_xml_url);
      }
      _entity.setViewer_xml_url(_tmpViewer_xml_url);
    }
    if (_cursorIndexOfViewer_hash != -1) {
      final String _tmpViewer_hash;
      if (cursor.isNull(_cursorIndexOfViewer_hash)) {
        _tmpViewer_hash = null;
      } else {
        _tmpViewer_hash = cursor.getString(_cursorIndexOfViewer_hash);
      }
      _entity.setViewer_hash(_tmpViewer_hash);
    }
    if (_cursorIndexOfTimestamp != -1) {
      final String _tmpTimestamp;
      if (cursor.isNull(_cursorIndexOfTimestamp)) {
        _tmpTimestamp = null;
      } else {
        _tmpTimestamp = cursor.getString(_cursorIndexOfTimestamp);
      }
      _entity.setTimestamp(_tmpTimestamp);
    }
    if (_cursorIndexOfExpiration_time != -1) {
      final String _tmpExpiration_time;
      if (cursor.isNull(_cursorIndexOfExpiration_time)) {
        _tmpExpiration_time = null;
      } else {
        _tmpExpiration_time = cursor.getString(_cursorIndexOfExpiration_time);
      }
      _entity.setExpiration_time(_tmpExpiration_time);
    }
    if (_cursorIndexOfExtGroupID != -1) {
      final String _tmpExtGroupID;
      if (cursor.isNull(_cursorIndexOfExtGroupID)) {
        _tmpExtGroupID = null;
      } else {
        _tmpExtGroupID = cursor.getString(_cursorIndexOfExtGroupID);
      }
      _entity.setExtGroupID(_tmpExtGroupID);
    }
    // groupName comes from the "g.name AS groupName" alias. Without the alias the application's
    // own name column would be ambiguous.
    if (_cursorIndexOfGroupName != -1) {
      final String _tmpGroupName;
      if (cursor.isNull(_cursorIndexOfGroupName)) {
        _tmpGroupName = null;
      } else {
        _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
      }
      _entity.setGroupName(_tmpGroupName);
    }
    return _entity;
  }
}
