/*
 * Implements AttributeDao over a RoomDatabase. The constructor builds two things: an insertion
 * adapter that maps Attribute's sixteen fields onto an INSERT OR REPLACE statement, and one shared
 * DELETE statement that removeAllData reuses. Each write runs between beginTransaction and
 * endTransaction, so a throw before setTransactionSuccessful rolls the work back. Reads bind a
 * query and turn each cursor row into an Attribute through the private converter at the end. Each
 * of the five overridden methods first asserts that no suspending transaction is active.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttributeDao_Impl extends AttributeDao {
  // Database handle used by every overridden method for transactions, statements and queries; each
  // begin must be matched by an end in a finally block.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert overloads; it compiles the text from
  // createQuery and fills each row through bind.
  private final EntityInsertionAdapter<Attribute> __insertionAdapterOfAttribute;

  // One reusable compiled DELETE-all statement; every acquire must be paired with a release so
  // later calls can take it again.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public AttributeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttribute = new EntityInsertionAdapter<Attribute>(__db) {
      @Override
      public String createQuery() {
        // The sixteen column names must stay in the same order as the bind indexes below:
        // attributeId is slot 1 and value10 is slot 16, and moving one without renumbering would
        // write fields into the wrong columns.
        return "INSERT OR REPLACE INTO `attribute` (`attributeId`,`contactId`,`groupId`,`attributeTypeId`,`vms_modified_date`,`validated`,`value1`,`value2`,`value3`,`value4`,`value5`,`value6`,`value7`,`value8`,`value9`,`value10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attribute value) {
        stmt.bindLong(1, value.getAttributeId());
        stmt.bindLong(2, value.getContactId());
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getGroupId());
        }
        stmt.bindLong(4, value.getAttributeTypeId());
        if (value.getVms_modified_date() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVms_modified_date());
        }
        final Integer _tmp_Validated;
        // validated is stored as an integer: true becomes 1, false becomes 0, and null stays null
        // so slot 6 gets NULL.
        _tmp_Validated = value.getValidated() == null ? null : (value.getValidated() ? 1 : 0);
        if (_tmp_Validated == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_Validated);
        }
        if (value.getValue1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue1());
        }
        if (value.getValue2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue2());
        }
        if (value.getValue3() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getValue3());
        }
        if (value.getValue4() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getValue4());
        }
        if (value.getValue5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getValue5());
        }
        if (value.getValue6() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getValue6());
        }
        if (value.getValue7() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getValue7());
        }
        if (value.getValue8() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getValue8());
        }
        if (value.getValue9() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getValue9());
        }
        if (value.getValue10() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getValue10());
        }
      }
    };
    // The query has no parameters, so one compiled statement can serve every removeAllData call.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attribute";
        return _query;
      }
    };
  }

  // Returns an empty list because no field here goes through a type converter; each maps straight
  // to an integer or text column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Attribute value) {
    // Throws if a suspending transaction is active, before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttribute.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Attribute> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row in the list throws, endTransaction runs without setTransactionSuccessful, so
      // rows already written by this call are rolled back too.
      __insertionAdapterOfAttribute.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Attribute> getAttributesByContactId(final long contactId) {
    final String _sql = "SELECT * FROM attribute WHERE contactId = ?";
    // Acquires a pooled query object with one argument slot; the finally block releases it even
    // when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // The false flag takes the cursor as returned rather than a copy, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity comes from the row count; a contact with no attributes yields an empty list,
      // never null.
      final List<Attribute> _result = new ArrayList<Attribute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Attribute _item;
        _item = __entityCursorConverter_Attribute(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByContactIds(final List<Long> contactIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on every call because the placeholder count follows the list size, so no
    // shared statement can be cached: three ids give IN (?,?,?). A null list throws at size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM attribute WHERE contactId IN (");
    final int _inputSize_contactIds = contactIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_contactIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : contactIds) {
      // A null entry is bound as NULL, which matches no row because contactId IN (NULL) is never
      // true.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding finishes before the transaction starts; only the delete itself runs inside it.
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
    // Takes the shared statement compiled once in the constructor; the finally block releases it
    // after endTransaction, so it is returned even when the delete throws.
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

  // Builds one Attribute from the cursor's current row; it is called once per row and looks up
  // every column index by name each time.
  private Attribute __entityCursorConverter_Attribute(Cursor cursor) {
    final Attribute _entity;
    final int _cursorIndexOfAttributeId = CursorUtil.getColumnIndex(cursor, "attributeId");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndex(cursor, "contactId");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfAttributeTypeId = CursorUtil.getColumnIndex(cursor, "attributeTypeId");
    final int _cursorIndexOfVms_modified_date = CursorUtil.getColumnIndex(cursor, "vms_modified_date");
    final int _cursorIndexOfValidated = CursorUtil.getColumnIndex(cursor, "validated");
    final int _cursorIndexOfValue1 = CursorUtil.getColumnIndex(cursor, "value1");
    final int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(cursor, "value2");
    final int _cursorIndexOfValue3 = CursorUtil.getColumnIndex(cursor, "value3");
    final int _cursorIndexOfValue4 = CursorUtil.getColumnIndex(cursor, "value4");
    final int _cursorIndexOfValue5 = CursorUtil.getColumnIndex(cursor, "value5");
    final int _cursorIndexOfValue6 = CursorUtil.getColumnIndex(cursor, "value6");
    final int _cursorIndexOfValue7 = CursorUtil.getColumnIndex(cursor, "value7");
    final int _cursorIndexOfValue8 = CursorUtil.getColumnIndex(cursor, "value8");
    final int _cursorIndexOfValue9 = CursorUtil.getColumnIndex(cursor, "value9");
    final int _cursorIndexOfValue10 = CursorUtil.getColumnIndex(cursor, "value10");
    // A column index of -1 means the cursor lacks that column; its setter is then skipped and the
    // field keeps whatever new Attribute() gave it.
    _entity = new Attribute();
    if (_cursorIndexOfAttributeId != -1) {
      final long _tmpAttributeId;
      _tmpAttributeId = cursor.getLong(_cursorIndexOfAttributeId);
      _entity.setAttributeId(_tmpAttributeId);
    }
    if (_cursorIndexOfContactId != -1) {
      final long _tmpContactId;
      _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
      _entity.setContactId(_tmpContactId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      // isNull is checked first because getLong on a NULL column would give 0 and hide the missing
      // group.
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfAttributeTypeId != -1) {
      final long _tmpAttributeTypeId;
      _tmpAttributeTypeId = cursor.getLong(_cursorIndexOfAttributeTypeId);
      _entity.setAttributeTypeId(_tmpAttributeTypeId);
    }
    if (_cursorIndexOfVms_modified_date != -1) {
      final String _tmpVms_modified_date;
      if (cursor.isNull(_cursorIndexOfVms_modified_date)) {
        _tmpVms_modified_date = null;
      } else {
        _tmpVms_modified_date = cursor.getString(_cursorIndexOfVms_modified_date);
      }
      _entity.setVms_modified_date(_tmpVms_modified_date);
    }
    if (_cursorIndexOfValidated != -1) {
      final Boolean _tmpValidated;
      if (cursor.isNull(_cursorIndexOfValidated)) {
        _tmpValidated = null;
      } else {
        // Any non-zero integer reads as true (for example 2 gives true), so a stored 1 or 0
        // round-trips, while NULL stays null.
        _tmpValidated = cursor.getInt(_cursorIndexOfValidated) != 0;
      }
      _entity.setValidated(_tmpValidated);
    }
    // The ten value columns follow the same pattern: NULL stays null and anything else is read as
    // text.
    if (_cursorIndexOfValue1 != -1) {
      final String _tmpValue1;
      if (cursor.isNull(_cursorIndexOfValue1)) {
        _tmpValue1 = null;
      } else {
        _tmpValue1 = cursor.getString(_cursorIndexOfValue1);
      }
      _entity.setValue1(_tmpValue1);
    }
    if (_cursorIndexOfValue2 != -1) {
      final String _tmpValue2;
      if (cursor.isNull(_cursorIndexOfValue2)) {
        _tmpValue2 = null;
      } else {
        _tmpValue2 = cursor.getString(_cursorIndexOfValue2);
      }
      _entity.setValue2(_tmpValue2);
    }
    if (_cursorIndexOfValue3 != -1) {
      final String _tmpValue3;
      if (cursor.isNull(_cursorIndexOfValue3)) {
        _tmpValue3 = null;
      } else {
        _tmpValue3 = cursor.getString(_cursorIndexOfValue3);
      }
      _entity.setValue3(_tmpValue3);
    }
    if (_cursorIndexOfValue4 != -1) {
      final String _tmpValue4;
      if (cursor.isNull(_cursorIndexOfValue4)) {
        _tmpValue4 = null;
      } else {
        _tmpValue4 = cursor.getString(_cursorIndexOfValue4);
      }
      _entity.setValue4(_tmpValue4);
    }
    if (_cursorIndexOfValue5 != -1) {
      final String _tmpValue5;
      if (cursor.isNull(_cursorIndexOfValue5)) {
        _tmpValue5 = null;
      } else {
        _tmpValue5 = cursor.getString(_cursorIndexOfValue5);
      }
      _entity.setValue5(_tmpValue5);
    }
    if (_cursorIndexOfValue6 != -1) {
      final String _tmpValue6;
      if (cursor.isNull(_cursorIndexOfValue6)) {
        _tmpValue6 = null;
      } else {
        _tmpValue6 = cursor.getString(_cursorIndexOfValue6);
      }
      _entity.setValue6(_tmpValue6);
    }
    if (_cursorIndexOfValue7 != -1) {
      final String _tmpValue7;
      if (cursor.isNull(_cursorIndexOfValue7)) {
        _tmpValue7 = null;
      } else {
        _tmpValue7 = cursor.getString(_cursorIndexOfValue7);
      }
      _entity.setValue7(_tmpValue7);
    }
    if (_cursorIndexOfValue8 != -1) {
      final String _tmpValue8;
      if (cursor.isNull(_cursorIndexOfValue8)) {
        _tmpValue8 = null;
      } else {
        _tmpValue8 = cursor.getString(_cursorIndexOfValue8);
      }
      _entity.setValue8(_tmpValue8);
    }
    if (_cursorIndexOfValue9 != -1) {
      final String _tmpValue9;
      if (cursor.isNull(_cursorIndexOfValue9)) {
        _tmpValue9 = null;
      } else {
        _tmpValue9 = cursor.getString(_cursorIndexOfValue9);
      }
      _entity.setValue9(_tmpValue9);
    }
    if (_cursorIndexOfValue10 != -1) {
      final String _tmpValue10;
      if (cursor.isNull(_cursorIndexOfValue10)) {
        _tmpValue10 = null;
      } else {
        _tmpValue10 = cursor.getString(_cursorIndexOfValue10);
      }
      _entity.setValue10(_tmpValue10);
    }
    // The entity is returned even when none of the listed columns were found, leaving every field
    // at its default.
    return _entity;
  }
}
