/*
 * Stores and queries rows of the groups table through Room. A group counts as top level when its
 * topLevelGroupId is NULL or equals its own groupId, and most queries treat it as switched on when
 * isGroupOn is NULL or 1. Reads compile a query, bind arguments in placeholder order and map each
 * cursor row through one of two shared converters; the second also reads a member count taken from
 * groupmember. Writes use the insert-or-replace adapter and three reusable update or delete
 * statements built in the constructor, each run in its own transaction on the shared Room
 * database. One query returns LiveData that reruns whenever the groups table changes.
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

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  // The Room database used by every query, statement and transaction; it is set once in the
  // constructor.
  private final RoomDatabase __db;

  // Binds all fifteen Group fields to the insert; every one of them, groupId included, may be
  // NULL. Because the statement is INSERT OR REPLACE, a row whose key conflicts is overwritten.
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  // Reusable update that switches a top-level group and every row naming it as top level; acquire
  // and release must be paired around each use.
  private final SharedSQLiteStatement __preparedStmtOfSetIsOnForTopAndDescendants;

  // Reusable delete that removes every group except one id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupsBesides;

  // Reusable delete that empties the groups table.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `groups` (`groupId`,`extGroupId`,`name`,`description`,`type`,`parentGroupId`,`topLevelGroupId`,`photoId`,`organizationId`,`homepage`,`status`,`menuItems`,`priority`,`isGroupOn`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        // Bind indexes must follow the column order in createQuery: index 1 is groupId and index
        // 15 is isDeleted. Each null field binds NULL.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getGroupId());
        }
        if (value.getExtGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExtGroupId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getParentGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getParentGroupId());
        }
        if (value.getTopLevelGroupId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTopLevelGroupId());
        }
        if (value.getPhotoId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPhotoId());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrganizationId());
        }
        if (value.getHomepage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHomepage());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStatus());
        }
        if (value.getMenuItems() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMenuItems());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getPriority());
        }
        final Integer _tmp_GroupOn;
        // Boolean flags become 1, 0 or NULL. The queries below read a NULL isGroupOn as on and a
        // NULL isDeleted as not deleted.
        _tmp_GroupOn = value.getGroupOn() == null ? null : (value.getGroupOn() ? 1 : 0);
        if (_tmp_GroupOn == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_GroupOn);
        }
        final Integer _tmp_Deleted;
        _tmp_Deleted = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp_Deleted == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_Deleted);
        }
      }
    };
    this.__preparedStmtOfSetIsOnForTopAndDescendants = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: the new flag first, then the same group id twice, so the top group's
        // own row and every row pointing at it through topLevelGroupId change together.
        final String _query = "  UPDATE groups SET isGroupOn = ? WHERE groupId = ? OR topLevelGroupId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupsBesides = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row whose groupId is NULL survives this delete, because NULL != ? is never true.
        final String _query = " DELETE FROM groups WHERE groupId != ? ";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Group> getAllGroups() {
    // NOCASE collation sorts names while ignoring ASCII case, so 'alpha' comes before 'Beta'.
    final String _sql = " SELECT g.* \n"
            + "        FROM groups g \n"
            + "        ORDER BY g.name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getEnabledTopLevelGroupId() {
    // Picks the lowest id among top-level groups that are on. Example: row 5 (topLevelGroupId
    // NULL, isGroupOn 1), row 3 (topLevelGroupId 3, isGroupOn 0) and row 7 (topLevelGroupId 7,
    // isGroupOn NULL) give 5, since 3 is off and 5 < 7.
    final String _sql = " \n"
            + "        SELECT groupId \n"
            + "        FROM groups\n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "        AND (groups.isGroupOn IS NULL OR groups.isGroupOn = 1)\n"
            + "        ORDER BY groups.groupId \n"
            + "        LIMIT 1\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // The result is null both when no group qualifies and when the chosen row's groupId is NULL.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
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
  public List<Group> getEnabledTopLevelGroups() {
    // Applies the same top-level and on filters as getEnabledTopLevelGroupId, but returns every
    // match as a full Group in no set order.
    final String _sql = " \n"
            + "        SELECT groups.* \n"
            + "        FROM groups \n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "        AND (groups.isGroupOn IS NULL OR groups.isGroupOn = 1) \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getExtGroupId(final long groupId) {
    // Returns null both when no group has this id and when its extGroupId column is NULL, and a
    // caller cannot tell the two apart.
    final String _sql = "  \n"
            + "        SELECT extGroupId\n"
            + "        FROM groups\n"
            + "        WHERE groupId = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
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
  public Group getGroup(final long groupId) {
    // Returns the first row with this id, or null when the id is unknown.
    final String _sql = " \n"
            + "        SELECT groups.* \n"
            + "        FROM groups\n"
            + "        WHERE groups.groupId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Group _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Group(_cursor);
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
  public Group getGroupByGroupId(final long groupId) {
    // Runs the same query as getGroup and gives the same result for the same id.
    final String _sql = " \n"
            + "        SELECT groups.* \n"
            + "        FROM groups \n"
            + "        WHERE groups.groupId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Group _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Group(_cursor);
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
  public List<Group> getGroupsByParentGroupId(final long parentGroupId) {
    // Returns only direct children; a group whose parent is itself a child of parentGroupId is not
    // included.
    final String _sql = " \n"
            + "        SELECT groups.* \n"
            + "        FROM groups\n"
            + "        WHERE groups.parentGroupId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentGroupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Group>> getLiveDataGroups() {
    final String _sql = "\n"
            + "        SELECT groups.*\n"
            + "        FROM groups \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The query reruns whenever the groups table changes, and observers receive a fresh list. The
    // statement has no arguments and is reused for every rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"groups"}, false, new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _item;
            _item = __entityCursorConverter_Group(_cursor);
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
  public List<Long> getOffTopGroups() {
    // Only isGroupOn = 0 counts as off. A top-level group with a NULL flag is treated as on by the
    // enabled queries and is not listed here.
    final String _sql = "\n"
            + "        SELECT groupId\n"
            + "        FROM groups\n"
            + "        WHERE isGroupOn = 0\n"
            + "        AND (groups.topLevelGroupId IS NULL OR groups.topLevelGroupId = groups.groupId)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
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
      _statement.release();
    }
  }

  @Override
  public List<Group> getSubGroups(final long groupId) {
    // Matches groups under the given id, whether through the top-level link or the direct parent,
    // without duplicates. It leaves out the top group itself, deleted groups and groups switched
    // off. When topLevelGroupId is NULL, NOT g.groupId = g.topLevelGroupId evaluates to NULL, so a
    // child found only through parentGroupId but lacking a top-level link is dropped.
    final String _sql = " \n"
            + "        SELECT DISTINCT g.* \n"
            + "        FROM groups g \n"
            + "        WHERE (g.topLevelGroupId = ? \n"
            + "        OR g.parentGroupId = ?) \n"
            + "        AND NOT g.groupId = g.topLevelGroupId \n"
            + "        AND (g.isDeleted is NULL OR g.isDeleted = 0)\n"
            + "        AND (g.isGroupOn is NULL OR g.isGroupOn = 1)\n"
            + "        ORDER BY g.name COLLATE NOCASE \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same id fills both placeholders: first the topLevelGroupId test, then the parentGroupId
    // test.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group.WithMCount> getSubGroupsWithMcount(final long groupId) {
    // The inner query counts each group's groupmember rows that have a non-null contactId. The
    // inner join then drops any subgroup with no such member, so every returned group has an
    // mcount of at least 1. Example: a subgroup with contacts 10 and 11 plus one NULL contact gets
    // mcount 2.
    final String _sql = " SELECT groups.*, mcount FROM groups JOIN (   SELECT groupmember.groupId as gmgid, count(*) as mcount    FROM groupmember    WHERE contactId IS NOT NULL GROUP BY groupId )ON groups.groupId = gmgid WHERE groups.topLevelGroupId = ? AND NOT groups.groupId = groups.topLevelGroupId AND (groups.isDeleted is NULL OR groups.isDeleted = 0) ORDER BY groups.name COLLATE NOCASE ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group.WithMCount> _result = new ArrayList<Group.WithMCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group.WithMCount _item;
        _item = __entityCursorConverter_GroupWithMCount(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group.WithMCount> getSubGroupsWithMcountMoreThanOneTop(final long groupId) {
    // Works like getSubGroupsWithMcount, but skips subgroups that share the top group's name and
    // collapses same-named subgroups into one row per name, with SQLite taking the other columns
    // from one row of each name group. If no group has the given id, the name subquery yields
    // NULL, name != NULL is never true, and the list is empty.
    final String _sql = " SELECT groups.*, mcount FROM groups JOIN (   SELECT groupmember.groupId as gmgid, count(*) as mcount    FROM groupmember    WHERE contactId IS NOT NULL GROUP BY groupId )ON groups.groupId = gmgid WHERE groups.topLevelGroupId = ? AND groups.name != ( SELECT name from groups WHERE groupId = ? )AND NOT groups.groupId = groups.topLevelGroupId AND (groups.isDeleted is NULL OR groups.isDeleted = 0) GROUP BY groups.name ORDER BY groups.name COLLATE NOCASE ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders take the same id: one for the top-level link and one for the name lookup.
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group.WithMCount> _result = new ArrayList<Group.WithMCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group.WithMCount _item;
        _item = __entityCursorConverter_GroupWithMCount(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group> getSubGroupsWithMe(final long myContactId, final List<Long> topLevelGroups) {
    // The SQL gets one placeholder per top-level id and then a final one for the contact. Example:
    // three ids give "IN (?,?,?)" and four arguments, with the ids at indexes 1 to 3 and
    // myContactId at index 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(" \n"
            + "            SELECT DISTINCT g.* \n"
            + "            FROM groups g\n"
            + "            LEFT JOIN groupmember gm ON g.groupId = gm.groupId\n"
            + "            WHERE g.topLevelGroupId IN (");
    final int _inputSize_topLevelGroups = topLevelGroups.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_topLevelGroups);
    // The contact test in WHERE drops left-joined rows that have no member, so only groups where
    // this contact has a groupmember row remain. GROUP BY name then keeps one row per name.
    _stringBuilder.append(") \n"
            + "            AND NOT g.groupId = g.topLevelGroupId \n"
            + "            AND gm.contactId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n"
            + "            AND (g.isDeleted is NULL OR g.isDeleted = 0) \n"
            + "            GROUP BY g.name \n"
            + "            ORDER BY g.name COLLATE NOCASE \n"
            + "    ");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the list size plus one so that acquire reserves a slot for
    // every placeholder.
    final int _argCount = _inputSize_topLevelGroups + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Top-level ids bind in list order; a null element binds NULL and matches no group.
    for (Long _item : topLevelGroups) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The contact id is bound after the loop because its placeholder follows the IN list in the
    // SQL.
    _statement.bindLong(_argIndex, myContactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getTopLevelGroupExtIds() {
    // Gives one extGroupId per top-level group, on or off, with a null entry wherever the column
    // is NULL.
    final String _sql = " \n"
            + "        SELECT groups.extGroupId\n"
            + "        FROM groups\n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getTopLevelGroupIds() {
    // Gives the ids of all top-level groups regardless of their on or deleted flags; a NULL
    // groupId is kept as a null entry.
    final String _sql = " \n"
            + "        SELECT groups.groupId\n"
            + "        FROM groups \n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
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
      _statement.release();
    }
  }

  @Override
  public List<Group> getTopLevelGroups() {
    // Returns every top-level group whatever its on or deleted flags, unlike
    // getEnabledTopLevelGroups.
    final String _sql = " \n"
            + "        SELECT groups.* \n"
            + "        FROM groups\n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTopLevelGroupsCount() {
    // count(*) always returns exactly one row, so the fallback of 0 below only covers an empty
    // cursor.
    final String _sql = " \n"
            + "        SELECT count(*) \n"
            + "        FROM groups \n"
            + "        WHERE (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId) \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
  public List<Group> getTopLevelGroupsWithFileUploadOn(final long myContactId) {
    // The scalar subquery reads canUploadFile from this contact's membership row in the group.
    // With no such row it yields NULL, NULL > 0 is not true, and the group is left out; if several
    // rows match, SQLite uses the first. Names sort with the default binary collation, so
    // uppercase initials come before lowercase ones.
    final String _sql = "\n"
            + "        SELECT groups.* \n"
            + "        FROM groups \n"
            + "        WHERE (\n"
            + "            (groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId)\n"
            + "            AND (\n"
            + "                SELECT groupmember.canUploadFile \n"
            + "                FROM groupmember \n"
            + "                WHERE groupId = groups.groupId \n"
            + "                AND groupmember.contactId = ? \n"
            + "            ) > 0 \n"
            + "        )\n"
            + "        ORDER BY groups.name \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, myContactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group> getTopLevelGroupsWithPhotoUploadOn(final long myContactId) {
    // Uses the same membership test as getTopLevelGroupsWithFileUploadOn, but on canUploadPhoto;
    // groups where the contact has no membership row are left out.
    final String _sql = "  \n"
            + "            SELECT groups.* FROM groups \n"
            + "            WHERE ((groups.topLevelGroupId IS null OR groups.groupId = topLevelGroupId)\n"
            + "            AND (\n"
            + "                SELECT groupmember.canUploadPhoto \n"
            + "                FROM groupmember \n"
            + "                WHERE groupId = groups.groupId\n"
            + "                AND groupmember.contactId = ?\n"
            + "                ) > 0       \n"
            + "            )\n"
            + "            ORDER BY groups.name \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, myContactId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Group _item;
        _item = __entityCursorConverter_Group(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setIsOnForTopAndDescendants(final long topLevelGroupId, final boolean isOn) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIsOnForTopAndDescendants.acquire();
    int _argIndex = 1;
    // true binds 1 and false binds 0; the top group id then fills both remaining placeholders.
    _stmt.bindLong(_argIndex, isOn ? 1 : 0);
    _argIndex++;
    _stmt.bindLong(_argIndex, topLevelGroupId);
    _argIndex++;
    _stmt.bindLong(_argIndex, topLevelGroupId);
    _argIndex++;
    // Arguments are bound before the transaction starts. The statement is released after
    // endTransaction inside finally, so a failed update still returns it to the pool.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetIsOnForTopAndDescendants.release(_stmt);
    }
  }

  @Override
  public void insert(final Group group) {
    __db.assertNotSuspendingTransaction();
    // The single insert gets its own transaction, and it commits only if setTransactionSuccessful
    // was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Group> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row throws, none of the list is
      // kept.
      __insertionAdapterOfGroup.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupIds(final List<Long> groupIds) {
    __db.assertNotSuspendingTransaction();
    // Placeholders are built per call and the statement is compiled fresh each time. Example: ids
    // [4, 9] give "IN (?,?)" with 4 bound at index 1 and 9 at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM groups WHERE groupId IN (");
    final int _inputSize_groupIds = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_groupIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row.
    for (Long _item : groupIds) {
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
  public void deleteGroupsBesides(final long groupId) {
    __db.assertNotSuspendingTransaction();
    // Removes every group except the given id in one transaction; rows with a NULL groupId
    // survive, as the statement's comparison never holds for them.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupsBesides.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupsBesides.release(_stmt);
    }
  }

  @Override
  public void removeAllData() {
    __db.assertNotSuspendingTransaction();
    // Empties the groups table inside a transaction and returns the shared statement in finally.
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

  // Turns the cursor's current row into a Group. Columns are found by name, so both the full-table
  // and the alias projections above work; a column absent from the cursor (index -1) leaves that
  // field at the Group's default value.
  private Group __entityCursorConverter_Group(Cursor cursor) {
    final Group _entity;
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfExtGroupId = CursorUtil.getColumnIndex(cursor, "extGroupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfParentGroupId = CursorUtil.getColumnIndex(cursor, "parentGroupId");
    final int _cursorIndexOfTopLevelGroupId = CursorUtil.getColumnIndex(cursor, "topLevelGroupId");
    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(cursor, "photoId");
    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(cursor, "organizationId");
    final int _cursorIndexOfHomepage = CursorUtil.getColumnIndex(cursor, "homepage");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
    final int _cursorIndexOfMenuItems = CursorUtil.getColumnIndex(cursor, "menuItems");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(cursor, "priority");
    final int _cursorIndexOfIsGroupOn = CursorUtil.getColumnIndex(cursor, "isGroupOn");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndex(cursor, "isDeleted");
    _entity = new Group();
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      // Every column, groupId included, goes through an isNull check and maps a NULL to a null
      // field.
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfExtGroupId != -1) {
      final String _tmpExtGroupId;
      if (cursor.isNull(_cursorIndexOfExtGroupId)) {
        _tmpExtGroupId = null;
      } else {
        _tmpExtGroupId = cursor.getString(_cursorIndexOfExtGroupId);
      }
      _entity.setExtGroupId(_tmpExtGroupId);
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
    if (_cursorIndexOfDescription != -1) {
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      _entity.setDescription(_tmpDescription);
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
    if (_cursorIndexOfParentGroupId != -1) {
      final Long _tmpParentGroupId;
      if (cursor.isNull(_cursorIndexOfParentGroupId)) {
        _tmpParentGroupId = null;
      } else {
        _tmpParentGroupId = cursor.getLong(_cursorIndexOfParentGroupId);
      }
      _entity.setParentGroupId(_tmpParentGroupId);
    }
    if (_cursorIndexOfTopLevelGroupId != -1) {
      final Long _tmpTopLevelGroupId;
      if (cursor.isNull(_cursorIndexOfTopLevelGroupId)) {
        _tmpTopLevelGroupId = null;
      } else {
        _tmpTopLevelGroupId = cursor.getLong(_cursorIndexOfTopLevelGroupId);
      }
      _entity.setTopLevelGroupId(_tmpTopLevelGroupId);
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
    if (_cursorIndexOfOrganizationId != -1) {
      final String _tmpOrganizationId;
      if (cursor.isNull(_cursorIndexOfOrganizationId)) {
        _tmpOrganizationId = null;
      } else {
        _tmpOrganizationId = cursor.getString(_cursorIndexOfOrganizationId);
      }
      _entity.setOrganizationId(_tmpOrganizationId);
    }
    if (_cursorIndexOfHomepage != -1) {
      final String _tmpHomepage;
      if (cursor.isNull(_cursorIndexOfHomepage)) {
        _tmpHomepage = null;
      } else {
        _tmpHomepage = cursor.getString(_cursorIndexOfHomepage);
      }
      _entity.setHomepage(_tmpHomepage);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = null;
      } else {
        _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      }
      _entity.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfMenuItems != -1) {
      final String _tmpMenuItems;
      if (cursor.isNull(_cursorIndexOfMenuItems)) {
        _tmpMenuItems = null;
      } else {
        _tmpMenuItems = cursor.getString(_cursorIndexOfMenuItems);
      }
      _entity.setMenuItems(_tmpMenuItems);
    }
    if (_cursorIndexOfPriority != -1) {
      final Long _tmpPriority;
      if (cursor.isNull(_cursorIndexOfPriority)) {
        _tmpPriority = null;
      } else {
        _tmpPriority = cursor.getLong(_cursorIndexOfPriority);
      }
      _entity.setPriority(_tmpPriority);
    }
    if (_cursorIndexOfIsGroupOn != -1) {
      final Boolean _tmpIsGroupOn;
      if (cursor.isNull(_cursorIndexOfIsGroupOn)) {
        _tmpIsGroupOn = null;
      } else {
        // Any nonzero integer reads as true and 0 reads as false, which reverses the 1 and 0
        // written by bind; NULL stays null.
        _tmpIsGroupOn = cursor.getInt(_cursorIndexOfIsGroupOn) != 0;
      }
      _entity.setGroupOn(_tmpIsGroupOn);
    }
    if (_cursorIndexOfIsDeleted != -1) {
      final Boolean _tmpIsDeleted;
      if (cursor.isNull(_cursorIndexOfIsDeleted)) {
        _tmpIsDeleted = null;
      } else {
        _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted) != 0;
      }
      _entity.setDeleted(_tmpIsDeleted);
    }
    return _entity;
  }

  // Maps the same fifteen columns as __entityCursorConverter_Group, plus mcount. A cursor without
  // an mcount column leaves that field at its default.
  private Group.WithMCount __entityCursorConverter_GroupWithMCount(Cursor cursor) {
    final Group.WithMCount _entity;
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(cursor, "groupId");
    final int _cursorIndexOfExtGroupId = CursorUtil.getColumnIndex(cursor, "extGroupId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfType = CursorUtil.getColumnIndex(cursor, "type");
    final int _cursorIndexOfParentGroupId = CursorUtil.getColumnIndex(cursor, "parentGroupId");
    final int _cursorIndexOfTopLevelGroupId = CursorUtil.getColumnIndex(cursor, "topLevelGroupId");
    final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(cursor, "photoId");
    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndex(cursor, "organizationId");
    final int _cursorIndexOfHomepage = CursorUtil.getColumnIndex(cursor, "homepage");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
    final int _cursorIndexOfMenuItems = CursorUtil.getColumnIndex(cursor, "menuItems");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(cursor, "priority");
    final int _cursorIndexOfIsGroupOn = CursorUtil.getColumnIndex(cursor, "isGroupOn");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndex(cursor, "isDeleted");
    final int _cursorIndexOfMcount = CursorUtil.getColumnIndex(cursor, "mcount");
    _entity = new Group.WithMCount();
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfExtGroupId != -1) {
      final String _tmpExtGroupId;
      if (cursor.isNull(_cursorIndexOfExtGroupId)) {
        _tmpExtGroupId = null;
      } else {
        _tmpExtGroupId = cursor.getString(_cursorIndexOfExtGroupId);
      }
      _entity.setExtGroupId(_tmpExtGroupId);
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
    if (_cursorIndexOfDescription != -1) {
      final String _tmpDescription;
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
      _entity.setDescription(_tmpDescription);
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
    if (_cursorIndexOfParentGroupId != -1) {
      final Long _tmpParentGroupId;
      if (cursor.isNull(_cursorIndexOfParentGroupId)) {
        _tmpParentGroupId = null;
      } else {
        _tmpParentGroupId = cursor.getLong(_cursorIndexOfParentGroupId);
      }
      _entity.setParentGroupId(_tmpParentGroupId);
    }
    if (_cursorIndexOfTopLevelGroupId != -1) {
      final Long _tmpTopLevelGroupId;
      if (cursor.isNull(_cursorIndexOfTopLevelGroupId)) {
        _tmpTopLevelGroupId = null;
      } else {
        _tmpTopLevelGroupId = cursor.getLong(_cursorIndexOfTopLevelGroupId);
      }
      _entity.setTopLevelGroupId(_tmpTopLevelGroupId);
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
    if (_cursorIndexOfOrganizationId != -1) {
      final String _tmpOrganizationId;
      if (cursor.isNull(_cursorIndexOfOrganizationId)) {
        _tmpOrganizationId = null;
      } else {
        _tmpOrganizationId = cursor.getString(_cursorIndexOfOrganizationId);
      }
      _entity.setOrganizationId(_tmpOrganizationId);
    }
    if (_cursorIndexOfHomepage != -1) {
      final String _tmpHomepage;
      if (cursor.isNull(_cursorIndexOfHomepage)) {
        _tmpHomepage = null;
      } else {
        _tmpHomepage = cursor.getString(_cursorIndexOfHomepage);
      }
      _entity.setHomepage(_tmpHomepage);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = null;
      } else {
        _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      }
      _entity.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfMenuItems != -1) {
      final String _tmpMenuItems;
      if (cursor.isNull(_cursorIndexOfMenuItems)) {
        _tmpMenuItems = null;
      } else {
        _tmpMenuItems = cursor.getString(_cursorIndexOfMenuItems);
      }
      _entity.setMenuItems(_tmpMenuItems);
    }
    if (_cursorIndexOfPriority != -1) {
      final Long _tmpPriority;
      if (cursor.isNull(_cursorIndexOfPriority)) {
        _tmpPriority = null;
      } else {
        _tmpPriority = cursor.getLong(_cursorIndexOfPriority);
      }
      _entity.setPriority(_tmpPriority);
    }
    if (_cursorIndexOfIsGroupOn != -1) {
      final Boolean _tmpIsGroupOn;
      if (cursor.isNull(_cursorIndexOfIsGroupOn)) {
        _tmpIsGroupOn = null;
      } else {
        _tmpIsGroupOn = cursor.getInt(_cursorIndexOfIsGroupOn) != 0;
      }
      _entity.setGroupOn(_tmpIsGroupOn);
    }
    if (_cursorIndexOfIsDeleted != -1) {
      final Boolean _tmpIsDeleted;
      if (cursor.isNull(_cursorIndexOfIsDeleted)) {
        _tmpIsDeleted = null;
      } else {
        _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted) != 0;
      }
      _entity.setDeleted(_tmpIsDeleted);
    }
    if (_cursorIndexOfMcount != -1) {
      final int _tmpMcount;
      // mcount is read with getInt and no null check. In both count queries it comes from count(*)
      // over an inner join, so it is at least 1.
      _tmpMcount = cursor.getInt(_cursorIndexOfMcount);
      _entity.setMcount(_tmpMcount);
    }
    return _entity;
  }
}
