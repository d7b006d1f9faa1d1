/*
 * Stores and reads feature rows in the local SQLite database through Room, each row tied to a
 * group id. Writes go through either the insert-or-replace adapter or a delete statement, and each
 * write runs in its own transaction. Reads compile a query, bind arguments in placeholder order
 * and turn each cursor row into a Feature through one shared converter. Several lookups find one
 * named feature for a group, reaching the group directly or through the application and
 * check_in_items tables. The Room database given to the constructor is shared by every method, and
 * the adapter and delete statement are built once and reused.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeatureDao_Impl extends FeatureDao {
  // The Room database that every query, statement and transaction runs on; it is set once in the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Built once and reused for every insert; it binds a Feature to the five placeholders. Because
  // the statement is INSERT OR REPLACE, a row whose key conflicts with an existing one is
  // overwritten instead of making the insert fail.
  private final EntityInsertionAdapter<Feature> __insertionAdapterOfFeature;

  // Compiled delete-everything statement shared across calls; every acquire() must be paired with
  // release() so that later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public FeatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeature = new EntityInsertionAdapter<Feature>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `feature` (`featureId`,`groupId`,`name`,`enabled`,`value`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feature value) {
        // featureId and groupId go straight to bindLong with no null branch, while name, enabled
        // and value may each be stored as NULL.
        stmt.bindLong(1, value.getFeatureId());
        stmt.bindLong(2, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final Integer _tmp_Enabled;
        // Maps the nullable Boolean onto SQLite's integer storage: true becomes 1, false becomes
        // 0, and null stays NULL, so an unset flag stays distinct from an off flag.
        _tmp_Enabled = value.isEnabled() == null ? null : (value.isEnabled() ? 1 : 0);
        if (_tmp_Enabled == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_Enabled);
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feature";
        return _query;
      }
    };
  }

  // Reports that no Room type converters are needed, because every bound column is a long, a
  // Boolean or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Feature value) {
    __db.assertNotSuspendingTransaction();
    // The single insert gets its own transaction, and endTransaction in the finally block commits
    // only if setTransactionSuccessful was reached, so a thrown insert leaves nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeature.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Feature> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, none of the list is kept.
      __insertionAdapterOfFeature.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Feature> getAllFeatures() {
    final String _sql = "SELECT * FROM feature";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row count sizes the list up front, so it never has to grow while rows are added.
      final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Feature _item;
        _item = __entityCursorConverter_Feature(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so both are returned
      // even if conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Feature> getFeaturesByGroupId(final long groupId) {
    final String _sql = "SELECT * FROM feature WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // groupId fills the only placeholder, and acquire was told to expect exactly one argument.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Feature _item;
        _item = __entityCursorConverter_Feature(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Features of the group the check-in application belongs to.
  @Override
  public LiveData<List<Feature>> getFeaturesByRegistrationIdLiveData(final long registrationId, final long applicationId) {
    final String _sql = "SELECT f.* FROM feature f WHERE f.groupId = (SELECT a.groupId FROM check_in_items ci JOIN application a ON a.applicationId = ci.applicationId WHERE ci.registrationId = ? AND ci.applicationId = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    // Room reruns the query whenever any of the three listed tables changes, so a new application
    // or check-in row updates observers even when the feature table is untouched. The statement is
    // bound once here and reused for every rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"feature", "application", "check_in_items"}, false, new Callable<List<Feature>>() {
      @Override
      public List<Feature> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // When the subquery finds no matching check-in item it yields NULL, groupId = NULL
          // matches nothing, and observers receive an empty list.
          final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Feature _item;
            _item = __entityCursorConverter_Feature(_cursor);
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
  public Feature getNoGPSFeatureByGroupId(final Long groupId) {
    // LOWER on both sides makes the name match case-insensitive, so a row named 'SelfCheckInNoGPS'
    // matches. LIMIT 1 keeps only the first match when a group holds duplicate names.
    final String _sql = "SELECT * FROM feature WHERE groupId = ? AND LOWER(name) = LOWER('selfCheckInNoGPS') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds SQL NULL; because groupId = NULL is never true, the method then returns
    // null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      // When moveToFirst finds no row the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public Feature getNoGPSFeatureByApplicationId(final String applicationId) {
    // The application id arrives as text and is cast to INTEGER inside SQL before it is compared,
    // so '42' compares as 42. The subquery turns the application into its group, and the outer
    // query then finds that group's feature by name.
    final String _sql = "SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a WHERE a.applicationId = CAST(? AS INTEGER)) AND LOWER(name) = LOWER('selfCheckInNoGPS') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (applicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, applicationId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public Feature getHideSelfCheckInFeature(final Long groupId) {
    // Same group-and-name lookup as getNoGPSFeatureByGroupId, here for the name 'hideSelfCheckIn';
    // a null groupId again yields null.
    final String _sql = "SELECT * FROM feature WHERE groupId = ? AND LOWER(name) = LOWER('hideSelfCheckIn') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public Feature getHideMembershipCardFeature(final Long groupId) {
    // Same lookup again for the name 'hideMembershipCard', with a case-insensitive name match and
    // the first row kept.
    final String _sql = "SELECT * FROM feature WHERE groupId = ? AND LOWER(name) = LOWER('hideMembershipCard') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public Feature getSelfCheckinAutomaticBeaconFeatureByApplicationId(final long applicationId) {
    // The inner query resolves the group from the application id. An unknown application yields
    // NULL there, so no feature matches and the method returns null.
    final String _sql = "SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a WHERE a.applicationId = ?) AND LOWER(name) = LOWER('selfCheckInAutomaticBeacon') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public Feature getBeaconUUIDFeatureByRegistrationId(final long registrationId) {
    // The group is taken from the first check_in_items row for the registration, joined to its
    // application. LIMIT 1 inside the subquery keeps the comparison to a single group even when
    // the registration has items under several applications.
    final String _sql = "SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a JOIN check_in_items ci ON ci.applicationId = a.applicationId WHERE ci.registrationId = ? LIMIT 1) AND LOWER(name) = LOWER('selfCheckInUUID') LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, registrationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Feature _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Feature(_cursor);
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
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list is built on each call with one placeholder per id (three ids give "IN (?,?,?)"),
    // and the statement is compiled fresh each time instead of being cached.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM feature WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1; a null element binds NULL, which matches no
    // row.
    for (Long _item : groupIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding is done before the transaction starts, so only the delete itself runs inside it.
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released after endTransaction and inside finally, so a failed
      // delete still returns it for reuse.
      __preparedStmtOfRemoveAllData.release(_stmt);
    }
  }

  // Turns the cursor's current row into a Feature. Columns are looked up by name, so any
  // projection works; a column missing from the cursor (index -1) leaves that field at the
  // Feature's default value.
  private Feature __entityCursorConverter_Feature(Cursor cursor) {
    final Feature _entity;
    final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndex(cursor, "featureId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndex(cursor, "enabled");
    final int _cursorIndexOfValue = CursorUtil.getColumnIndex(cursor, "value");
    _entity = new Feature();
    if (_cursorIndexOfFeatureId != -1) {
      final long _tmpFeatureId;
      // featureId and groupId are read with getLong without an isNull check, unlike the text and
      // flag columns below.
      _tmpFeatureId = cursor.getLong(_cursorIndexOfFeatureId);
      _entity.setFeatureId(_tmpFeatureId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final long _tmpGroupId;
      _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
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
    if (_cursorIndexOfEnabled != -1) {
      final Boolean _tmpEnabled;
      if (cursor.isNull(_cursorIndexOfEnabled)) {
        _tmpEnabled = null;
      } else {
        // Any nonzero integer reads as true (1 and 2 both give true), 0 gives false, and NULL
        // gives null, which reverses how bind stored the flag.
        _tmpEnabled = cursor.getInt(_cursorIndexOfEnabled) != 0;
      }
      _entity.setEnabled(_tmpEnabled);
    }
    if (_cursorIndexOfValue != -1) {
      final String _tmpValue;
      if (cursor.isNull(_cursorIndexOfValue)) {
        _tmpValue = null;
      } else {
        _tmpValue = cursor.getString(_cursorIndexOfValue);
      }
      _entity.setValue(_tmpValue);
    }
    return _entity;
  }
}
