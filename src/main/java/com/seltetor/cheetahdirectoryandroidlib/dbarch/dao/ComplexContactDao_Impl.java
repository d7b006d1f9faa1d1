/*
 * Stores, rebuilds and reads a flattened contact table, complex_contacts, through Room on SQLite.
 * Rows go in through the insertion adapter, and the four insert...Attrs statements then rewrite
 * each row in place with comma-joined summaries of positions, groups, phones and emails taken from
 * the normalized tables, so base rows must exist before those run. Readers page the table into
 * ComplexContact objects, either plainly or as an alphabetized list with one header row per
 * last-name initial, filtered by group, position type, position group, favorites and a search
 * text. Matching stats queries count rows per initial under the same filters and publish them as
 * LiveData. Each filtered query has two forms: one matches text through the complex_contact_fts
 * table, and the A8Hack form matches with LIKE against complex_contacts columns.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.BooleanConverter;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.ContactsStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The constructor builds one insertion adapter and six shared statements and keeps them for the
 * object's lifetime. Every query method instead takes a fresh pooled RoomSQLiteQuery on each call
 * and binds its own arguments.
 */
public final class ComplexContactDao_Impl extends ComplexContactDao {
  /**
   * Database that every statement and query here runs against; each write below opens and closes
   * its own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 26 ComplexContact columns into the INSERT OR REPLACE text below; both insert
   * overloads share it.
   */
  private final EntityInsertionAdapter<ComplexContact> __insertionAdapterOfComplexContact;

  /**
   * Reusable statement that empties complex_contacts; removeAllData acquires it before its
   * transaction and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllData;

  /**
   * Reusable statement that resets isFavorite on rows whose contactId is no longer listed in the
   * favorite table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearRemovedFavorites;

  /**
   * Reusable statement that recomputes the five position summary columns of every existing row.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertPositionAttrs;

  /**
   * Reusable statement that recomputes topLevelGroups, subGroups and groupNames of every existing
   * row.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertGroupAttrs;

  /**
   * Reusable statement that recomputes phoneWork, phoneHome and phoneOther of every existing row.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertPhoneAttrs;

  /**
   * Reusable statement that recomputes emailWork, emailHome and emailOther of every existing row.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertEmailAttrs;

  /**
   * Only sets up the statement holders. None of them touches the database until a method acquires
   * it, so building this object performs no I/O.
   */
  public ComplexContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComplexContact = new EntityInsertionAdapter<ComplexContact>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict SQLite deletes the old row and inserts this one, so every column,
        // summaries included, takes the passed object's values. Placeholders 1 to 26 follow the
        // column order written here, and the bind method below must keep that order.
        return "INSERT OR REPLACE INTO `complex_contacts` (`contactId`,`type`,`title`,`preferredName`,`firstName`,`middleName`,`lastName`,`suffix`,`photoUrl`,`thumbnailUrl`,`isFavorite`,`positionTypes`,`positionTypeIds`,`positionGroups`,`positionGroupIds`,`positionTidsByGids`,`topLevelGroups`,`subGroups`,`groupNames`,`phoneWork`,`phoneHome`,`phoneOther`,`emailWork`,`emailHome`,`emailOther`,`ord_lastName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComplexContact value) {
        // contactId is a primitive long, so it is bound without a null check. Each string field
        // after it binds SQL NULL when absent, which keeps the column NULL instead of holding the
        // text null.
        stmt.bindLong(1, value.getContactId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getPreferredName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreferredName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastName());
        }
        if (value.getSuffix() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSuffix());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }
        final int _tmp;
        // The boolean is stored as an integer through BooleanConverter. Every reader in this class
        // turns any nonzero value back into true.
        _tmp = BooleanConverter.toInt(value.isFavorite());
        stmt.bindLong(11, _tmp);
        // Placeholders 12 to 19 carry the position and group summaries exactly as the object holds
        // them; the insert...Attrs statements replace these from the normalized tables whenever
        // they run.
        if (value.getPositionTypes() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPositionTypes());
        }
        if (value.getPositionTypeIds() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPositionTypeIds());
        }
        if (value.getPositionGroups() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPositionGroups());
        }
        if (value.getPositionGroupIds() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPositionGroupIds());
        }
        if (value.getPositionTidsByGids() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPositionTidsByGids());
        }
        if (value.getTopLevelGroups() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTopLevelGroups());
        }
        if (value.getSubGroups() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSubGroups());
        }
        if (value.getGroupNames() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getGroupNames());
        }
        // Phone and email lists at 20 to 25 are written as given; the phone and email rebuild
        // statements overwrite them the same way.
        if (value.getPhoneWork() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPhoneWork());
        }
        if (value.getPhoneHome() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPhoneHome());
        }
        if (value.getPhoneOther() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPhoneOther());
        }
        if (value.getEmailWork() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getEmailWork());
        }
        if (value.getEmailHome() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getEmailHome());
        }
        if (value.getEmailOther() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEmailOther());
        }
        // ord_lastName is written from the object as is. Nothing in this bind lowercases it,
        // whereas the alphabetized queries compute their own ord_lastName with LOWER at read time.
        if (value.getOrd_lastName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrd_lastName());
        }
      }
    };
    // The statement text has no parameters, so acquire needs no binding before execution.
    this.__preparedStmtOfRemoveAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row goes, including the isFavorite flags that live on these
        // rows.
        final String _query = "DELETE FROM complex_contacts ";
        return _query;
      }
    };
    this.__preparedStmtOfClearRemovedFavorites = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows flagged 1 are examined. For example, if rows 5 and 8 are flagged and favorite
        // lists only 8, row 5 drops to 0 and row 8 is untouched. If the subquery returns a NULL
        // favoriteContactId, NOT IN evaluates to NULL for every row, and no row is changed.
        final String _query = "UPDATE complex_contacts SET isFavorite = 0 WHERE isFavorite = 1 AND contactId NOT IN (SELECT favoriteContactId FROM favorite)";
        return _query;
      }
    };
    // REPLACE INTO complex_contacts SELECT ... FROM complex_contacts rewrites every existing row.
    // Each row is read, its five position columns are swapped for fresh aggregates, and the row is
    // written back under the same contactId with the other listed columns copied from the current
    // row. Because the joins are LEFT JOINs, a contact with no positions gets NULL in those five
    // columns, wiping any earlier value. Rows are never added, because the SELECT draws only from
    // complex_contacts.
    this.__preparedStmtOfInsertPositionAttrs = new SharedSQLiteStatement(__db) {
      // The three position-group lists pass through position_mapping. positionGroups holds
      // pgId<:>name, positionGroupIds holds groupId<:>ipgIdi, and positionTidsByGids holds
      // pgId<:>typeId. For example, a contact whose type 7 maps to position group 30 gets 30<:>7
      // in that last column.
      @Override
      public String createQuery() {
        // Each subquery first takes DISTINCT tuples from position joined to contact, so repeated
        // rows count once, then GROUP_CONCATs them per contact with commas. For types 4 Chair and
        // 7 Member in group 2, positionTypes becomes 4<:>Chair,7<:>Member and positionTypeIds
        // becomes 2<:>i4i,2<:>i7i. The i wrappers let the filters match whole ids with LIKE. An
        // element with a NULL part is itself NULL, and GROUP_CONCAT drops it.
        final String _query = "  REPLACE INTO complex_contacts  (`contactId` , `type` , `title` , `preferredName` , `firstName` , `middleName` ,  `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`,  `positionTypes`,  `positionTypeIds`,  `positionGroups`,  `positionGroupIds`,  `positionTidsByGids`,  `topLevelGroups`,  `subGroups` ,  `groupNames`,  `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther`) SELECT  cc.contactId , `type` , `title` , `preferredName` , `firstName` , `middleName` ,  `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`,  pts.positionTypes,  ptids.positionTypeIds,  pgs.positionGroups,  pgids.positionGroupIds,  ptidsByGids.positionTidsByGids,  `topLevelGroups` , `subGroups`, `groupNames`,  `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther` FROM complex_contacts cc  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.positionTypeId||'<:>'||dp.name) AS positionTypes, dp.contactId   FROM (       SELECT DISTINCT p.contactId, pt.groupId, pt.name, pt.positionTypeId        FROM position_type pt         JOIN position p ON p.positionTypeId = pt.positionTypeId        JOIN contact c ON p.contactId = c.contactId    ) dp   GROUP BY dp.contactId ) pts  ON cc.contactId = pts.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.groupId||'<:>'|| 'i' || dp.positionTypeId || 'i' ) AS positionTypeIds, dp.contactId    FROM (        SELECT DISTINCT p.contactId, pt.groupId, pt.name, pt.positionTypeId         FROM position_type pt         JOIN position p ON p.positionTypeId = pt.positionTypeId        JOIN contact c ON p.contactId = c.contactId    ) dp    GROUP BY dp.contactId  ) ptids  ON cc.contactId = ptids.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.positionGroupId||'<:>'||dp.name) AS positionGroups, dp.contactId    FROM (        SELECT DISTINCT p.contactId, pt.groupId, pg.name, pg.positionGroupId         FROM position_group pg         JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId        JOIN position p ON p.positionTypeId = pt.positionTypeId        JOIN contact c ON p.contactId = c.contactId    ) dp    GROUP BY dp.contactId  ) pgs  ON cc.contactId = pgs.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.groupId||'<:>'|| 'i' || dp.positionGroupId || 'i') AS positionGroupIds, dp.contactId    FROM (        SELECT DISTINCT p.contactId, pt.groupId, pg.name, pg.positionGroupId         FROM position_group pg         JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId        JOIN position p ON p.positionTypeId = pt.positionTypeId        JOIN contact c ON p.contactId = c.contactId    ) dp    GROUP BY dp.contactId  ) pgids  ON cc.contactId = pgids.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.positionGroupId||'<:>'||dp.positionTypeId) AS positionTidsByGids, dp.contactId    FROM (        SELECT DISTINCT p.contactId, pt.positionTypeId, pg.name, pg.positionGroupId         FROM position_group pg         JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId        JOIN position p ON p.positionTypeId = pt.positionTypeId        JOIN contact c ON p.contactId = c.contactId    ) dp    GROUP BY dp.contactId  ) ptidsByGids  ON cc.contactId = ptidsByGids.contactId ";
        return _query;
      }
    };
    // Rewrites the three group columns in place the same way as the position rebuild. The other
    // columns, positions, phones and emails, are copied from the current row, so the four rebuilds
    // can run in any order once base rows exist.
    this.__preparedStmtOfInsertGroupAttrs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Membership comes from groupmember joined to contact. topLevelGroups lists groups with no
        // parent as i3i,i9i; subGroups lists parent<:>ichildi; groupNames lists id<:>name. A
        // member of subgroup 9 under group 3 gets 3<:>i9i, which a LIKE for %i9i% matches but a
        // LIKE for %i3i% does not, so the group filters see only direct membership.
        final String _query = "  REPLACE INTO complex_contacts  (`contactId` , `type` , `title` , `preferredName` , `firstName` , `middleName` , `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`, `positionTypes` , `positionTypeIds` , `positionGroups` , `positionGroupIds`, `positionTidsByGids`,`topLevelGroups` , `subGroups` , `groupNames`, `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther`) SELECT  cc.contactId , `type` , `title` , `preferredName` , `firstName` , `middleName` ,  `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`,  `positionTypes`, `positionTypeIds`, `positionGroups` , `positionGroupIds`,  `positionTidsByGids`,  tgs.topLevelGroups ,  sgs.subGroups ,  gns.groupNames,  `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther` FROM complex_contacts cc  LEFT JOIN  (   SELECT GROUP_CONCAT('i'||dp.groupId||'i') AS topLevelGroups, dp.contactId AS contactId    FROM (       SELECT DISTINCT g.groupId AS groupId, gm.contactId AS contactId        FROM groups g        JOIN groupmember gm ON g.groupId = gm.groupId        JOIN contact c ON gm.contactId = c.contactId        WHERE g.parentGroupId IS NULL    ) dp    GROUP BY dp.contactId   ) tgs  ON cc.contactId = tgs.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.parentGroupId||'<:>'||'i'||dp.groupId||'i') AS subGroups, dp.contactId AS contactId    FROM (       SELECT DISTINCT g.groupId AS groupId, g.parentGroupId, gm.contactId AS contactId        FROM groups g        JOIN groupmember gm ON g.groupId = gm.groupId        JOIN contact c ON gm.contactId = c.contactId        WHERE g.parentGroupId IS NOT NULL    ) dp    GROUP BY dp.contactId    ) sgs  ON cc.contactId = sgs.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(dp.groupId||'<:>'||dp.name) AS groupNames, dp.contactId AS contactId    FROM (       SELECT DISTINCT g.groupId, g.name, gm.contactId       FROM groups g        JOIN groupmember gm ON g.groupId = gm.groupId        JOIN contact c ON gm.contactId = c.contactId    ) dp    GROUP BY dp.contactId    ) gns  ON cc.contactId = gns.contactId ";
        return _query;
      }
    };
    // Rewrites the three phone columns in place; the other columns are copied from the current
    // row, and contacts with no match get NULL.
    this.__preparedStmtOfInsertPhoneAttrs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Attributes are picked by lower-cased category and name, so Phone/WORK and phone/work
        // both count as work phones, and any other names are ignored. Every value1 of one kind is
        // joined with commas: two work numbers A and B give phoneWork A,B.
        final String _query = "  REPLACE INTO complex_contacts  (`contactId` , `type` , `title` , `preferredName` , `firstName` , `middleName` ,  `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`, `positionTypes` ,  `positionTypeIds` , `positionGroups` , `positionGroupIds` ,  `positionTidsByGids`,`topLevelGroups` , `subGroups` , `groupNames`,  `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther`) SELECT  cc.contactId , `type` , `title` , `preferredName` , `firstName` , `middleName` ,  `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`,  `positionTypes`, `positionTypeIds`, `positionGroups` , `positionGroupIds` ,  `positionTidsByGids`, `topLevelGroups` , `subGroups`, `groupNames`,   wps.phoneWork ,   hps.phoneHome ,   ops.phoneOther ,  `emailWork` ,`emailHome`, `emailOther` FROM complex_contacts cc  LEFT JOIN  (   SELECT GROUP_CONCAT(ats.value1) AS phoneWork, ats.contactId AS contactId      FROM (        SELECT value1, a.contactId AS contactId         FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId         JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'work'     ) ats     GROUP BY ats.contactId    ) wps  ON cc.contactId = wps.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(ats.value1) AS phoneHome, ats.contactId AS contactId      FROM (        SELECT value1, a.contactId AS contactId         FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId         JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'home'     ) ats     GROUP BY ats.contactId    ) hps  ON cc.contactId = hps.contactId  LEFT JOIN  (   SELECT GROUP_CONCAT(ats.value1) AS phoneOther, ats.contactId AS contactId      FROM (        SELECT value1, a.contactId AS contactId         FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId         JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'other'     ) ats     GROUP BY ats.contactId    ) ops  ON cc.contactId = ops.contactId ";
        return _query;
      }
    };
    // Rewrites the three email columns in place, in the same way as the phone rebuild, keeping
    // every other column from the current row.
    this.__preparedStmtOfInsertEmailAttrs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Picks attributes with category email, case-insensitively, and names work, home or other,
        // joining each kind's value1 entries with commas per contact.
        final String _query = "  REPLACE INTO complex_contacts   (`contactId` , `type` , `title` , `preferredName` , `firstName` , `middleName` ,   `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`, `positionTypes` ,   `positionTypeIds` , `positionGroups` , `positionGroupIds` ,  `positionTidsByGids`, `topLevelGroups` , `subGroups` , `groupNames`,  `phoneWork` , `phoneHome` , `phoneOther` , `emailWork` ,`emailHome`, `emailOther`)  SELECT   cc.contactId , `type` , `title` , `preferredName` , `firstName` , `middleName` ,   `lastName` , `suffix` , `photoUrl` , `thumbnailUrl` , `isFavorite`,   `positionTypes`, `positionTypeIds`, `positionGroups` , `positionGroupIds`,  `positionTidsByGids`,  `topLevelGroups` , `subGroups`, `groupNames`,  `phoneWork` , `phoneHome` , `phoneOther` ,  wes.emailWork ,  hes.emailHome,  oes.emailOther  FROM complex_contacts cc   LEFT JOIN  (   SELECT GROUP_CONCAT(ats.value1) AS emailWork, ats.contactId AS contactId     FROM (       SELECT value1, a.contactId AS contactId        FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId        JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'email' AND lower(at.name) = 'work'    ) ats    GROUP BY ats.contactId   ) wes  ON cc.contactId = wes.contactId   LEFT JOIN  (   SELECT GROUP_CONCAT(ats.value1) AS emailHome, ats.contactId AS contactId     FROM (       SELECT value1, a.contactId AS contactId        FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId        JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'email' AND lower(at.name) = 'home'    ) ats    GROUP BY ats.contactId   ) hes  ON cc.contactId = hes.contactId  LEFT JOIN  (    SELECT GROUP_CONCAT(ats.value1) AS emailOther, ats.contactId AS contactId     FROM (       SELECT value1, a.contactId AS contactId        FROM attribute a        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId        JOIN contact c ON a.contactId = c.contactId        WHERE lower(at.category) = 'email' AND lower(at.name) = 'other'    ) ats    GROUP BY ats.contactId   ) oes  ON cc.contactId = oes.contactId ";
        return _query;
      }
    };
  }

  /**
   * Reports no type converters to register; the bind step calls BooleanConverter statically
   * instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Wraps the single adapter insert in its own transaction. An exception skips
   * setTransactionSuccessful, so endTransaction rolls the write back. The assertion rejects calls
   * made while this thread is inside a suspending transaction.
   */
  @Override
  public void insert(ComplexContact complexContact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfComplexContact.insert(complexContact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows go in one transaction, so a failure part-way rolls back the whole list rather than
   * leaving some rows written.
   */
  @Override
  public void insert(List<ComplexContact> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfComplexContact.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction and released in finally after it ends, so it
   * returns to its holder even when the delete throws.
   */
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

  /**
   * Follows the same acquire, transaction and release order as removeAllData;
   * executeUpdateDelete's changed-row count is discarded.
   */
  @Override
  public void clearRemovedFavorites() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRemovedFavorites.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRemovedFavorites.release(_stmt);
    }
  }

  /**
   * Needs the base rows inserted first, because it only rewrites rows that already exist.
   * executeInsert returns the last rowid, which is discarded; the useful effect is the in-place
   * rewrite.
   */
  @Override
  public void insertPositionAttrs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPositionAttrs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertPositionAttrs.release(_stmt);
    }
  }

  /**
   * Like the position rebuild, this runs the whole table rewrite inside one transaction, so
   * readers never see half the rows updated after commit.
   */
  @Override
  public void insertGroupAttrs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertGroupAttrs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertGroupAttrs.release(_stmt);
    }
  }

  /**
   * The phone rebuild reads attribute and attributetype, so those tables must be loaded before
   * this call to produce non-NULL lists.
   */
  @Override
  public void insertPhoneAttrs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPhoneAttrs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertPhoneAttrs.release(_stmt);
    }
  }

  /**
   * The email rebuild reads attribute and attributetype through the same joins as the phone
   * rebuild, only under category email.
   */
  @Override
  public void insertEmailAttrs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertEmailAttrs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertEmailAttrs.release(_stmt);
    }
  }

  /**
   * Returns a paging factory over every row. The factory is built when called, but the query runs
   * only when the pager loads a page.
   */
  @Override
  public DataSource.Factory<Integer, ComplexContact> getAllContacts() {
    // Sorts by the stored lastName with SQLite's default binary collation, so upper-case initials
    // sort before lower-case ones and NULL last names come first.
    final String _sql = "SELECT * FROM complex_contacts ORDER BY lastName";
    // Acquired once per call and shared by every data source this factory creates; no parameters
    // are bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ComplexContact>() {
      @Override
      public LimitOffsetDataSource<ComplexContact> create() {
        // LimitOffsetDataSource pages by wrapping the query in LIMIT and OFFSET. The first flag
        // keeps page loads outside a transaction, and the second registers the observer on
        // complex_contacts at once, so any write there invalidates the source and paging reloads.
        return new LimitOffsetDataSource<ComplexContact>(__db, _statement, false, true, "complex_contacts") {
          @Override
          protected List<ComplexContact> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page, so column order in the SELECT
            // does not matter; a missing column throws.
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(cursor, "middleName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
            final int _cursorIndexOfPositionTypes = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypes");
            final int _cursorIndexOfPositionTypeIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypeIds");
            final int _cursorIndexOfPositionGroups = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroups");
            final int _cursorIndexOfPositionGroupIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroupIds");
            final int _cursorIndexOfPositionTidsByGids = CursorUtil.getColumnIndexOrThrow(cursor, "positionTidsByGids");
            final int _cursorIndexOfTopLevelGroups = CursorUtil.getColumnIndexOrThrow(cursor, "topLevelGroups");
            final int _cursorIndexOfSubGroups = CursorUtil.getColumnIndexOrThrow(cursor, "subGroups");
            final int _cursorIndexOfGroupNames = CursorUtil.getColumnIndexOrThrow(cursor, "groupNames");
            final int _cursorIndexOfPhoneWork = CursorUtil.getColumnIndexOrThrow(cursor, "phoneWork");
            final int _cursorIndexOfPhoneHome = CursorUtil.getColumnIndexOrThrow(cursor, "phoneHome");
            final int _cursorIndexOfPhoneOther = CursorUtil.getColumnIndexOrThrow(cursor, "phoneOther");
            final int _cursorIndexOfEmailWork = CursorUtil.getColumnIndexOrThrow(cursor, "emailWork");
            final int _cursorIndexOfEmailHome = CursorUtil.getColumnIndexOrThrow(cursor, "emailHome");
            final int _cursorIndexOfEmailOther = CursorUtil.getColumnIndexOrThrow(cursor, "emailOther");
            final int _cursorIndexOfOrdLastName = CursorUtil.getColumnIndexOrThrow(cursor, "ord_lastName");
            // Presized to the page's row count; each cursor row becomes one new ComplexContact.
            final List<ComplexContact> _result = new ArrayList<ComplexContact>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ComplexContact _item;
              _item = new ComplexContact();
              final long _tmpContactId;
              // contactId is read as a plain long with no null check, matching how the insert
              // binds it.
              _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
              _item.setContactId(_tmpContactId);
              final String _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getString(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final String _tmpPreferredName;
              if (cursor.isNull(_cursorIndexOfPreferredName)) {
                _tmpPreferredName = null;
              } else {
                _tmpPreferredName = cursor.getString(_cursorIndexOfPreferredName);
              }
              _item.setPreferredName(_tmpPreferredName);
              final String _tmpFirstName;
              if (cursor.isNull(_cursorIndexOfFirstName)) {
                _tmpFirstName = null;
              } else {
                _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              }
              _item.setFirstName(_tmpFirstName);
              final String _tmpMiddleName;
              if (cursor.isNull(_cursorIndexOfMiddleName)) {
                _tmpMiddleName = null;
              } else {
                _tmpMiddleName = cursor.getString(_cursorIndexOfMiddleName);
              }
              _item.setMiddleName(_tmpMiddleName);
              final String _tmpLastName;
              if (cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              }
              _item.setLastName(_tmpLastName);
              final String _tmpSuffix;
              if (cursor.isNull(_cursorIndexOfSuffix)) {
                _tmpSuffix = null;
              } else {
                _tmpSuffix = cursor.getString(_cursorIndexOfSuffix);
              }
              _item.setSuffix(_tmpSuffix);
              final String _tmpPhotoUrl;
              if (cursor.isNull(_cursorIndexOfPhotoUrl)) {
                _tmpPhotoUrl = null;
              } else {
                _tmpPhotoUrl = cursor.getString(_cursorIndexOfPhotoUrl);
              }
              _item.setPhotoUrl(_tmpPhotoUrl);
              final String _tmpThumbnailUrl;
              if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                _tmpThumbnailUrl = null;
              } else {
                _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              }
              _item.setThumbnailUrl(_tmpThumbnailUrl);
              final boolean _tmpIsFavorite;
              final int _tmp;
              // isFavorite is stored as an integer, and any nonzero value reads as true.
              _tmp = cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp != 0;
              _item.setFavorite(_tmpIsFavorite);
              final String _tmpPositionTypes;
              if (cursor.isNull(_cursorIndexOfPositionTypes)) {
                _tmpPositionTypes = null;
              } else {
                _tmpPositionTypes = cursor.getString(_cursorIndexOfPositionTypes);
              }
              _item.setPositionTypes(_tmpPositionTypes);
              final String _tmpPositionTypeIds;
              if (cursor.isNull(_cursorIndexOfPositionTypeIds)) {
                _tmpPositionTypeIds = null;
              } else {
                _tmpPositionTypeIds = cursor.getString(_cursorIndexOfPositionTypeIds);
              }
              _item.setPositionTypeIds(_tmpPositionTypeIds);
              final String _tmpPositionGroups;
              if (cursor.isNull(_cursorIndexOfPositionGroups)) {
                _tmpPositionGroups = null;
              } else {
                _tmpPositionGroups = cursor.getString(_cursorIndexOfPositionGroups);
              }
              _item.setPositionGroups(_tmpPositionGroups);
              final String _tmpPositionGroupIds;
              if (cursor.isNull(_cursorIndexOfPositionGroupIds)) {
                _tmpPositionGroupIds = null;
              } else {
                _tmpPositionGroupIds = cursor.getString(_cursorIndexOfPositionGroupIds);
              }
              _item.setPositionGroupIds(_tmpPositionGroupIds);
              final String _tmpPositionTidsByGids;
              if (cursor.isNull(_cursorIndexOfPositionTidsByGids)) {
                _tmpPositionTidsByGids = null;
              } else {
                _tmpPositionTidsByGids = cursor.getString(_cursorIndexOfPositionTidsByGids);
              }
              _item.setPositionTidsByGids(_tmpPositionTidsByGids);
              final String _tmpTopLevelGroups;
              if (cursor.isNull(_cursorIndexOfTopLevelGroups)) {
                _tmpTopLevelGroups = null;
              } else {
                _tmpTopLevelGroups = cursor.getString(_cursorIndexOfTopLevelGroups);
              }
              _item.setTopLevelGroups(_tmpTopLevelGroups);
              final String _tmpSubGroups;
              if (cursor.isNull(_cursorIndexOfSubGroups)) {
                _tmpSubGroups = null;
              } else {
                _tmpSubGroups = cursor.getString(_cursorIndexOfSubGroups);
              }
              _item.setSubGroups(_tmpSubGroups);
              final String _tmpGroupNames;
              if (cursor.isNull(_cursorIndexOfGroupNames)) {
                _tmpGroupNames = null;
              } else {
                _tmpGroupNames = cursor.getString(_cursorIndexOfGroupNames);
              }
              _item.setGroupNames(_tmpGroupNames);
              final String _tmpPhoneWork;
              if (cursor.isNull(_cursorIndexOfPhoneWork)) {
                _tmpPhoneWork = null;
              } else {
                _tmpPhoneWork = cursor.getString(_cursorIndexOfPhoneWork);
              }
              _item.setPhoneWork(_tmpPhoneWork);
              final String _tmpPhoneHome;
              if (cursor.isNull(_cursorIndexOfPhoneHome)) {
                _tmpPhoneHome = null;
              } else {
                _tmpPhoneHome = cursor.getString(_cursorIndexOfPhoneHome);
              }
              _item.setPhoneHome(_tmpPhoneHome);
              final String _tmpPhoneOther;
              if (cursor.isNull(_cursorIndexOfPhoneOther)) {
                _tmpPhoneOther = null;
              } else {
                _tmpPhoneOther = cursor.getString(_cursorIndexOfPhoneOther);
              }
              _item.setPhoneOther(_tmpPhoneOther);
              final String _tmpEmailWork;
              if (cursor.isNull(_cursorIndexOfEmailWork)) {
                _tmpEmailWork = null;
              } else {
                _tmpEmailWork = cursor.getString(_cursorIndexOfEmailWork);
              }
              _item.setEmailWork(_tmpEmailWork);
              final String _tmpEmailHome;
              if (cursor.isNull(_cursorIndexOfEmailHome)) {
                _tmpEmailHome = null;
              } else {
                _tmpEmailHome = cursor.getString(_cursorIndexOfEmailHome);
              }
              _item.setEmailHome(_tmpEmailHome);
              final String _tmpEmailOther;
              if (cursor.isNull(_cursorIndexOfEmailOther)) {
                _tmpEmailOther = null;
              } else {
                _tmpEmailOther = cursor.getString(_cursorIndexOfEmailOther);
              }
              _item.setEmailOther(_tmpEmailOther);
              final String _tmpOrd_lastName;
              if (cursor.isNull(_cursorIndexOfOrdLastName)) {
                _tmpOrd_lastName = null;
              } else {
                _tmpOrd_lastName = cursor.getString(_cursorIndexOfOrdLastName);
              }
              _item.setOrd_lastName(_tmpOrd_lastName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Builds one paged list that interleaves a header row for each last-name initial with the
   * contacts under it, applying the same filters to both halves of a UNION ALL. Filter ids at -1
   * or below switch that filter off; a null id makes its condition NULL, which drops every row. A
   * null constraint likewise drops every row, while a zero-length one switches the text filter
   * off.
   */
  @Override
  public DataSource.Factory<Integer, ComplexContact> getAllContactsByAlpha(final Long groupId, final Long posId,
      final Long posGroupId, final boolean showFavoritesOnly, final String constraint) {
    // The ccf CTE marks contacts whose full-text row matches the constraint with exst = 1, and the
    // LEFT JOIN keeps the rest with exst NULL. The first SELECT returns contacts with ord_lastName
    // = LOWER(lastName). The second returns one DISTINCT header per initial with contactId -1 and
    // the lower-cased letter in lastName and ord_lastName. Sorting by ord_lastName and then
    // contactId puts header s before smith, and before a contact named just S whose id is above
    // -1.
    final String _sql = "  WITH ccf AS  (   SELECT docid, 1 AS exst    FROM complex_contact_fts    WHERE complex_contact_fts MATCH ?  )     SELECT    complex_contacts.contactId,     complex_contacts.title,     complex_contacts.firstName,     complex_contacts.middleName,     complex_contacts.lastName,     complex_contacts.preferredName,     complex_contacts.suffix,     complex_contacts.type,     complex_contacts.positionTypes,     complex_contacts.positionTypeIds,     complex_contacts.positionGroupIds,     complex_contacts.positionGroups,     complex_contacts.positionTidsByGids,     complex_contacts.topLevelGroups,     complex_contacts.subGroups,     complex_contacts.groupNames,     complex_contacts.emailHome,     complex_contacts.emailWork,     complex_contacts.emailOther,     complex_contacts.phoneHome,     complex_contacts.phoneWork,     complex_contacts.phoneOther,     complex_contacts.isFavorite,     complex_contacts.photoUrl,     complex_contacts.thumbnailUrl,     LOWER(complex_contacts.lastName) AS ord_lastName     FROM complex_contacts LEFT JOIN     ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )    UNION ALL     SELECT DISTINCT     -1 AS contactId,    NULL AS title,     NULL AS firstName,     NULL AS middleName,     COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS lastName,     NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS ord_lastName     FROM complex_contacts LEFT JOIN     ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )    ORDER BY ord_lastName, contactId ";
    // 29 placeholders: one for MATCH, then 14 per half, namely four for the group test, three for
    // position type, three for position group, two for favorites and two for text length. With
    // groupId 12 the pattern becomes %i12i%, which matches i12i or 3<:>i12i but not i112i. With
    // -1, -1 > -1 is false and -1 <= -1 is true, so every row passes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 29);
    // Placeholder 1 is the MATCH text inside ccf and is used once for both halves.
    int _argIndex = 1;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 2 to 5 feed the group test of the contact half in textual order: the > -1
    // check, the topLevelGroups pattern, the subGroups pattern, then the <= -1 check.
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 5;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    // Placeholders 6 to 8 take posId for the > -1 check, the positionTypeIds pattern and the <= -1
    // check, so posId matches the i-wrapped type id after groupId<:>.
    _argIndex = 6;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 7;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 8;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    // Placeholders 9 to 11 take posGroupId the same way against positionGroupIds.
    _argIndex = 9;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 10;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 11;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    // showFavoritesOnly goes into both favorite tests. As 1, only rows with isFavorite = 1 pass;
    // as 0, the second test is true and every row passes.
    _argIndex = 12;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 13;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    // Both LENGTH tests get the constraint. A non-empty text requires exst = 1 from ccf; a
    // zero-length text makes the second test true, so matching is ignored.
    _argIndex = 14;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 15;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 16 to 29 repeat 2 to 15 in the same order for the header half. Headers
    // therefore pass the same filters, and an initial gets a header only when at least one contact
    // under it matches.
    _argIndex = 16;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 17;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 18;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 19;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 20;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 21;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 22;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 23;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 24;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 25;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 26;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 27;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 28;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 29;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Each create call wraps the same bound statement, so every source the factory produces pages
    // through identical arguments.
    return new DataSource.Factory<Integer, ComplexContact>() {
      @Override
      public LimitOffsetDataSource<ComplexContact> create() {
        // Observes both the full-text table and complex_contacts, because the query reads both; a
        // change to either invalidates the source.
        return new LimitOffsetDataSource<ComplexContact>(__db, _statement, false, true, "complex_contact_fts","complex_contacts") {
          @Override
          protected List<ComplexContact> convertRows(Cursor cursor) {
            // A UNION takes its column names from the first SELECT, so header rows are read
            // through the same names, and their NULL columns come back as null fields.
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(cursor, "middleName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
            final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfPositionTypes = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypes");
            final int _cursorIndexOfPositionTypeIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypeIds");
            final int _cursorIndexOfPositionGroupIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroupIds");
            final int _cursorIndexOfPositionGroups = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroups");
            final int _cursorIndexOfPositionTidsByGids = CursorUtil.getColumnIndexOrThrow(cursor, "positionTidsByGids");
            final int _cursorIndexOfTopLevelGroups = CursorUtil.getColumnIndexOrThrow(cursor, "topLevelGroups");
            final int _cursorIndexOfSubGroups = CursorUtil.getColumnIndexOrThrow(cursor, "subGroups");
            final int _cursorIndexOfGroupNames = CursorUtil.getColumnIndexOrThrow(cursor, "groupNames");
            final int _cursorIndexOfEmailHome = CursorUtil.getColumnIndexOrThrow(cursor, "emailHome");
            final int _cursorIndexOfEmailWork = CursorUtil.getColumnIndexOrThrow(cursor, "emailWork");
            final int _cursorIndexOfEmailOther = CursorUtil.getColumnIndexOrThrow(cursor, "emailOther");
            final int _cursorIndexOfPhoneHome = CursorUtil.getColumnIndexOrThrow(cursor, "phoneHome");
            final int _cursorIndexOfPhoneWork = CursorUtil.getColumnIndexOrThrow(cursor, "phoneWork");
            final int _cursorIndexOfPhoneOther = CursorUtil.getColumnIndexOrThrow(cursor, "phoneOther");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfOrdLastName = CursorUtil.getColumnIndexOrThrow(cursor, "ord_lastName");
            // The list holds headers and contacts in query order; the caller tells them apart by
            // contactId.
            final List<ComplexContact> _result = new ArrayList<ComplexContact>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ComplexContact _item;
              _item = new ComplexContact();
              final long _tmpContactId;
              // A value of -1 marks a header row; that row's lastName and ord_lastName hold the
              // lower-cased initial.
              _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
              _item.setContactId(_tmpContactId);
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final String _tmpFirstName;
              if (cursor.isNull(_cursorIndexOfFirstName)) {
                _tmpFirstName = null;
              } else {
                _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              }
              _item.setFirstName(_tmpFirstName);
              final String _tmpMiddleName;
              if (cursor.isNull(_cursorIndexOfMiddleName)) {
                _tmpMiddleName = null;
              } else {
                _tmpMiddleName = cursor.getString(_cursorIndexOfMiddleName);
              }
              _item.setMiddleName(_tmpMiddleName);
              final String _tmpLastName;
              if (cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              }
              // For a header this is the single letter, not a real surname.
              _item.setLastName(_tmpLastName);
              final String _tmpPreferredName;
              if (cursor.isNull(_cursorIndexOfPreferredName)) {
                _tmpPreferredName = null;
              } else {
                _tmpPreferredName = cursor.getString(_cursorIndexOfPreferredName);
              }
              _item.setPreferredName(_tmpPreferredName);
              final String _tmpSuffix;
              if (cursor.isNull(_cursorIndexOfSuffix)) {
                _tmpSuffix = null;
              } else {
                _tmpSuffix = cursor.getString(_cursorIndexOfSuffix);
              }
              _item.setSuffix(_tmpSuffix);
              final String _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getString(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final String _tmpPositionTypes;
              if (cursor.isNull(_cursorIndexOfPositionTypes)) {
                _tmpPositionTypes = null;
              } else {
                _tmpPositionTypes = cursor.getString(_cursorIndexOfPositionTypes);
              }
              _item.setPositionTypes(_tmpPositionTypes);
              final String _tmpPositionTypeIds;
              if (cursor.isNull(_cursorIndexOfPositionTypeIds)) {
                _tmpPositionTypeIds = null;
              } else {
                _tmpPositionTypeIds = cursor.getString(_cursorIndexOfPositionTypeIds);
              }
              _item.setPositionTypeIds(_tmpPositionTypeIds);
              final String _tmpPositionGroupIds;
              if (cursor.isNull(_cursorIndexOfPositionGroupIds)) {
                _tmpPositionGroupIds = null;
              } else {
                _tmpPositionGroupIds = cursor.getString(_cursorIndexOfPositionGroupIds);
              }
              _item.setPositionGroupIds(_tmpPositionGroupIds);
              final String _tmpPositionGroups;
              if (cursor.isNull(_cursorIndexOfPositionGroups)) {
                _tmpPositionGroups = null;
              } else {
                _tmpPositionGroups = cursor.getString(_cursorIndexOfPositionGroups);
              }
              _item.setPositionGroups(_tmpPositionGroups);
              final String _tmpPositionTidsByGids;
              if (cursor.isNull(_cursorIndexOfPositionTidsByGids)) {
                _tmpPositionTidsByGids = null;
              } else {
                _tmpPositionTidsByGids = cursor.getString(_cursorIndexOfPositionTidsByGids);
              }
              _item.setPositionTidsByGids(_tmpPositionTidsByGids);
              final String _tmpTopLevelGroups;
              if (cursor.isNull(_cursorIndexOfTopLevelGroups)) {
                _tmpTopLevelGroups = null;
              } else {
                _tmpTopLevelGroups = cursor.getString(_cursorIndexOfTopLevelGroups);
              }
              _item.setTopLevelGroups(_tmpTopLevelGroups);
              final String _tmpSubGroups;
              if (cursor.isNull(_cursorIndexOfSubGroups)) {
                _tmpSubGroups = null;
              } else {
                _tmpSubGroups = cursor.getString(_cursorIndexOfSubGroups);
              }
              _item.setSubGroups(_tmpSubGroups);
              final String _tmpGroupNames;
              if (cursor.isNull(_cursorIndexOfGroupNames)) {
                _tmpGroupNames = null;
              } else {
                _tmpGroupNames = cursor.getString(_cursorIndexOfGroupNames);
              }
              _item.setGroupNames(_tmpGroupNames);
              final String _tmpEmailHome;
              if (cursor.isNull(_cursorIndexOfEmailHome)) {
                _tmpEmailHome = null;
              } else {
                _tmpEmailHome = cursor.getString(_cursorIndexOfEmailHome);
              }
              _item.setEmailHome(_tmpEmailHome);
              final String _tmpEmailWork;
              if (cursor.isNull(_cursorIndexOfEmailWork)) {
                _tmpEmailWork = null;
              } else {
                _tmpEmailWork = cursor.getString(_cursorIndexOfEmailWork);
              }
              _item.setEmailWork(_tmpEmailWork);
              final String _tmpEmailOther;
              if (cursor.isNull(_cursorIndexOfEmailOther)) {
                _tmpEmailOther = null;
              } else {
                _tmpEmailOther = cursor.getString(_cursorIndexOfEmailOther);
              }
              _item.setEmailOther(_tmpEmailOther);
              final String _tmpPhoneHome;
              if (cursor.isNull(_cursorIndexOfPhoneHome)) {
                _tmpPhoneHome = null;
              } else {
                _tmpPhoneHome = cursor.getString(_cursorIndexOfPhoneHome);
              }
              _item.setPhoneHome(_tmpPhoneHome);
              final String _tmpPhoneWork;
              if (cursor.isNull(_cursorIndexOfPhoneWork)) {
                _tmpPhoneWork = null;
              } else {
                _tmpPhoneWork = cursor.getString(_cursorIndexOfPhoneWork);
              }
              _item.setPhoneWork(_tmpPhoneWork);
              final String _tmpPhoneOther;
              if (cursor.isNull(_cursorIndexOfPhoneOther)) {
                _tmpPhoneOther = null;
              } else {
                _tmpPhoneOther = cursor.getString(_cursorIndexOfPhoneOther);
              }
              _item.setPhoneOther(_tmpPhoneOther);
              // Only zero reads as false, so a contact flagged 1 comes out as a favorite.
              final boolean _tmpIsFavorite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp != 0;
              _item.setFavorite(_tmpIsFavorite);
              final String _tmpPhotoUrl;
              if (cursor.isNull(_cursorIndexOfPhotoUrl)) {
                _tmpPhotoUrl = null;
              } else {
                _tmpPhotoUrl = cursor.getString(_cursorIndexOfPhotoUrl);
              }
              _item.setPhotoUrl(_tmpPhotoUrl);
              final String _tmpThumbnailUrl;
              if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                _tmpThumbnailUrl = null;
              } else {
                _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              }
              _item.setThumbnailUrl(_tmpThumbnailUrl);
              final String _tmpOrd_lastName;
              if (cursor.isNull(_cursorIndexOfOrdLastName)) {
                _tmpOrd_lastName = null;
              } else {
                _tmpOrd_lastName = cursor.getString(_cursorIndexOfOrdLastName);
              }
              // ord_lastName holds LOWER(lastName) for contacts and the initial for headers, which
              // is what the list was sorted by.
              _item.setOrd_lastName(_tmpOrd_lastName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns the same interleaved header-and-contact list as getAllContactsByAlpha with the same
   * filter rules, but the text match uses LIKE against complex_contacts itself instead of the
   * full-text table.
   */
  @Override
  public DataSource.Factory<Integer, ComplexContact> getAllContactsByAlphaA8Hack(final Long groupId, final Long posId,
      final Long posGroupId, final boolean showFavoritesOnly, final String constraint) {
    // ccf keeps a contact when the constraint is non-empty and matches suffix, photoUrl,
    // thumbnailUrl, any phone column, or a space-joined string of names, title and emails; with a
    // zero-length constraint it keeps every contact. The constraint is the raw LIKE pattern,
    // lower-cased on both sides, so %ann% matches anywhere while ann without wildcards matches
    // only a whole field. A NULL single field just fails its LIKE; IFNULL stops one NULL part from
    // nulling the joined string.
    final String _sql = "  WITH ccf AS  (   SELECT fcc.contactId AS docid, 1 AS exst    FROM complex_contacts fcc   WHERE    (LENGTH(?) > 0 AND (              LOWER(fcc.suffix)        LIKE  LOWER(?)            OR LOWER(fcc.photoUrl)      LIKE  LOWER(?)            OR LOWER(fcc.thumbnailUrl)  LIKE  LOWER(?)            OR LOWER(fcc.phoneWork)     LIKE  LOWER(?)            OR LOWER(fcc.phoneHome)     LIKE  LOWER(?)            OR LOWER(fcc.phoneOther)    LIKE  LOWER(?)            OR LOWER(IFNULL(fcc.lastName, ''))            ||' '|| LOWER(IFNULL(fcc.firstName, ''))            ||' '|| LOWER(IFNULL(fcc.middleName, ''))               ||' '|| LOWER(IFNULL(fcc.lastName, ''))             ||' '|| LOWER(IFNULL(fcc.title, ''))            ||' '|| LOWER(IFNULL(fcc.lastName, ''))            ||' '|| LOWER(IFNULL(fcc.emailWork, ''))            ||' '|| LOWER(IFNULL(fcc.emailHome, ''))            ||' '|| LOWER(IFNULL(fcc.emailOther, ''))            LIKE  LOWER(?)            )   )   OR (       LENGTH(?) = 0   ) )     SELECT    complex_contacts.contactId,     complex_contacts.title,     complex_contacts.firstName,     complex_contacts.middleName,     complex_contacts.lastName,     complex_contacts.preferredName,     complex_contacts.suffix,     complex_contacts.type,     complex_contacts.positionTypes,     complex_contacts.positionTypeIds,     complex_contacts.positionGroupIds,     complex_contacts.positionGroups,     complex_contacts.positionTidsByGids,     complex_contacts.topLevelGroups,     complex_contacts.subGroups,     complex_contacts.groupNames,     complex_contacts.emailHome,     complex_contacts.emailWork,     complex_contacts.emailOther,     complex_contacts.phoneHome,     complex_contacts.phoneWork,     complex_contacts.phoneOther,     complex_contacts.isFavorite,     complex_contacts.photoUrl,     complex_contacts.thumbnailUrl,     LOWER(complex_contacts.lastName) AS ord_lastName     FROM complex_contacts LEFT JOIN     ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )    UNION ALL     SELECT DISTINCT     -1 AS contactId,    NULL AS title,     NULL AS firstName,     NULL AS middleName,     COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS lastName,     NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    NULL,NULL,NULL,NULL,NULL,    COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS ord_lastName     FROM complex_contacts LEFT JOIN     ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )    ORDER BY ord_lastName, contactId ";
    // 37 placeholders: nine inside ccf, then the same 14 per half as the full-text form.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 37);
    // Placeholders 1 to 9 all take the constraint: the LENGTH > 0 check, seven LIKE patterns and
    // the LENGTH = 0 check, in that textual order.
    int _argIndex = 1;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 2;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 3;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 4;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 5;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 6;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 7;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 8;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 9;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 10 to 13 feed the group test of the contact half: the > -1 check, both
    // membership patterns, then the <= -1 check.
    _argIndex = 10;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 11;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 12;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 13;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    // Placeholders 14 to 16 take posId against positionTypeIds.
    _argIndex = 14;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 15;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 16;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    // Placeholders 17 to 19 take posGroupId against positionGroupIds.
    _argIndex = 17;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 18;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 19;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    // Both favorite tests take showFavoritesOnly as 1 or 0.
    _argIndex = 20;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 21;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    // The two length tests decide whether exst from ccf is required for this half.
    _argIndex = 22;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 23;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 24 to 37 repeat 10 to 23 for the header half, so headers appear only for
    // initials that have at least one matching contact.
    _argIndex = 24;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 25;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 26;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 27;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    _argIndex = 28;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 29;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 30;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 31;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 32;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 33;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 34;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 35;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 36;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 37;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    return new DataSource.Factory<Integer, ComplexContact>() {
      @Override
      public LimitOffsetDataSource<ComplexContact> create() {
        // Observes only complex_contacts, because this query's ccf reads that table instead of the
        // full-text one.
        return new LimitOffsetDataSource<ComplexContact>(__db, _statement, false, true, "complex_contacts") {
          @Override
          protected List<ComplexContact> convertRows(Cursor cursor) {
            // Same name-based column lookup as getAllContactsByAlpha, since both queries select
            // the same column list.
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(cursor, "middleName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(cursor, "preferredName");
            final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(cursor, "suffix");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfPositionTypes = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypes");
            final int _cursorIndexOfPositionTypeIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionTypeIds");
            final int _cursorIndexOfPositionGroupIds = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroupIds");
            final int _cursorIndexOfPositionGroups = CursorUtil.getColumnIndexOrThrow(cursor, "positionGroups");
            final int _cursorIndexOfPositionTidsByGids = CursorUtil.getColumnIndexOrThrow(cursor, "positionTidsByGids");
            final int _cursorIndexOfTopLevelGroups = CursorUtil.getColumnIndexOrThrow(cursor, "topLevelGroups");
            final int _cursorIndexOfSubGroups = CursorUtil.getColumnIndexOrThrow(cursor, "subGroups");
            final int _cursorIndexOfGroupNames = CursorUtil.getColumnIndexOrThrow(cursor, "groupNames");
            final int _cursorIndexOfEmailHome = CursorUtil.getColumnIndexOrThrow(cursor, "emailHome");
            final int _cursorIndexOfEmailWork = CursorUtil.getColumnIndexOrThrow(cursor, "emailWork");
            final int _cursorIndexOfEmailOther = CursorUtil.getColumnIndexOrThrow(cursor, "emailOther");
            final int _cursorIndexOfPhoneHome = CursorUtil.getColumnIndexOrThrow(cursor, "phoneHome");
            final int _cursorIndexOfPhoneWork = CursorUtil.getColumnIndexOrThrow(cursor, "phoneWork");
            final int _cursorIndexOfPhoneOther = CursorUtil.getColumnIndexOrThrow(cursor, "phoneOther");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfOrdLastName = CursorUtil.getColumnIndexOrThrow(cursor, "ord_lastName");
            final List<ComplexContact> _result = new ArrayList<ComplexContact>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ComplexContact _item;
              _item = new ComplexContact();
              final long _tmpContactId;
              // -1 again marks header rows, whose other fields come back null apart from lastName,
              // ord_lastName and the favorite flag.
              _tmpContactId = cursor.getLong(_cursorIndexOfContactId);
              _item.setContactId(_tmpContactId);
              final String _tmpTitle;
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
              final String _tmpFirstName;
              if (cursor.isNull(_cursorIndexOfFirstName)) {
                _tmpFirstName = null;
              } else {
                _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              }
              _item.setFirstName(_tmpFirstName);
              final String _tmpMiddleName;
              if (cursor.isNull(_cursorIndexOfMiddleName)) {
                _tmpMiddleName = null;
              } else {
                _tmpMiddleName = cursor.getString(_cursorIndexOfMiddleName);
              }
              _item.setMiddleName(_tmpMiddleName);
              final String _tmpLastName;
              if (cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              }
              _item.setLastName(_tmpLastName);
              final String _tmpPreferredName;
              if (cursor.isNull(_cursorIndexOfPreferredName)) {
                _tmpPreferredName = null;
              } else {
                _tmpPreferredName = cursor.getString(_cursorIndexOfPreferredName);
              }
              _item.setPreferredName(_tmpPreferredName);
              final String _tmpSuffix;
              if (cursor.isNull(_cursorIndexOfSuffix)) {
                _tmpSuffix = null;
              } else {
                _tmpSuffix = cursor.getString(_cursorIndexOfSuffix);
              }
              _item.setSuffix(_tmpSuffix);
              final String _tmpType;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = cursor.getString(_cursorIndexOfType);
              }
              _item.setType(_tmpType);
              final String _tmpPositionTypes;
              if (cursor.isNull(_cursorIndexOfPositionTypes)) {
                _tmpPositionTypes = null;
              } else {
                _tmpPositionTypes = cursor.getString(_cursorIndexOfPositionTypes);
              }
              _item.setPositionTypes(_tmpPositionTypes);
              final String _tmpPositionTypeIds;
              if (cursor.isNull(_cursorIndexOfPositionTypeIds)) {
                _tmpPositionTypeIds = null;
              } else {
                _tmpPositionTypeIds = cursor.getString(_cursorIndexOfPositionTypeIds);
              }
              _item.setPositionTypeIds(_tmpPositionTypeIds);
              final String _tmpPositionGroupIds;
              if (cursor.isNull(_cursorIndexOfPositionGroupIds)) {
                _tmpPositionGroupIds = null;
              } else {
                _tmpPositionGroupIds = cursor.getString(_cursorIndexOfPositionGroupIds);
              }
              _item.setPositionGroupIds(_tmpPositionGroupIds);
              final String _tmpPositionGroups;
              if (cursor.isNull(_cursorIndexOfPositionGroups)) {
                _tmpPositionGroups = null;
              } else {
                _tmpPositionGroups = cursor.getString(_cursorIndexOfPositionGroups);
              }
              _item.setPositionGroups(_tmpPositionGroups);
              final String _tmpPositionTidsByGids;
              if (cursor.isNull(_cursorIndexOfPositionTidsByGids)) {
                _tmpPositionTidsByGids = null;
              } else {
                _tmpPositionTidsByGids = cursor.getString(_cursorIndexOfPositionTidsByGids);
              }
              _item.setPositionTidsByGids(_tmpPositionTidsByGids);
              final String _tmpTopLevelGroups;
              if (cursor.isNull(_cursorIndexOfTopLevelGroups)) {
                _tmpTopLevelGroups = null;
              } else {
                _tmpTopLevelGroups = cursor.getString(_cursorIndexOfTopLevelGroups);
              }
              _item.setTopLevelGroups(_tmpTopLevelGroups);
              final String _tmpSubGroups;
              if (cursor.isNull(_cursorIndexOfSubGroups)) {
                _tmpSubGroups = null;
              } else {
                _tmpSubGroups = cursor.getString(_cursorIndexOfSubGroups);
              }
              _item.setSubGroups(_tmpSubGroups);
              final String _tmpGroupNames;
              if (cursor.isNull(_cursorIndexOfGroupNames)) {
                _tmpGroupNames = null;
              } else {
                _tmpGroupNames = cursor.getString(_cursorIndexOfGroupNames);
              }
              _item.setGroupNames(_tmpGroupNames);
              final String _tmpEmailHome;
              if (cursor.isNull(_cursorIndexOfEmailHome)) {
                _tmpEmailHome = null;
              } else {
                _tmpEmailHome = cursor.getString(_cursorIndexOfEmailHome);
              }
              _item.setEmailHome(_tmpEmailHome);
              final String _tmpEmailWork;
              if (cursor.isNull(_cursorIndexOfEmailWork)) {
                _tmpEmailWork = null;
              } else {
                _tmpEmailWork = cursor.getString(_cursorIndexOfEmailWork);
              }
              _item.setEmailWork(_tmpEmailWork);
              final String _tmpEmailOther;
              if (cursor.isNull(_cursorIndexOfEmailOther)) {
                _tmpEmailOther = null;
              } else {
                _tmpEmailOther = cursor.getString(_cursorIndexOfEmailOther);
              }
              _item.setEmailOther(_tmpEmailOther);
              final String _tmpPhoneHome;
              if (cursor.isNull(_cursorIndexOfPhoneHome)) {
                _tmpPhoneHome = null;
              } else {
                _tmpPhoneHome = cursor.getString(_cursorIndexOfPhoneHome);
              }
              _item.setPhoneHome(_tmpPhoneHome);
              final String _tmpPhoneWork;
              if (cursor.isNull(_cursorIndexOfPhoneWork)) {
                _tmpPhoneWork = null;
              } else {
                _tmpPhoneWork = cursor.getString(_cursorIndexOfPhoneWork);
              }
              _item.setPhoneWork(_tmpPhoneWork);
              final String _tmpPhoneOther;
              if (cursor.isNull(_cursorIndexOfPhoneOther)) {
                _tmpPhoneOther = null;
              } else {
                _tmpPhoneOther = cursor.getString(_cursorIndexOfPhoneOther);
              }
              _item.setPhoneOther(_tmpPhoneOther);
              final boolean _tmpIsFavorite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp != 0;
              _item.setFavorite(_tmpIsFavorite);
              final String _tmpPhotoUrl;
              if (cursor.isNull(_cursorIndexOfPhotoUrl)) {
                _tmpPhotoUrl = null;
              } else {
                _tmpPhotoUrl = cursor.getString(_cursorIndexOfPhotoUrl);
              }
              _item.setPhotoUrl(_tmpPhotoUrl);
              final String _tmpThumbnailUrl;
              if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                _tmpThumbnailUrl = null;
              } else {
                _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              }
              _item.setThumbnailUrl(_tmpThumbnailUrl);
              final String _tmpOrd_lastName;
              if (cursor.isNull(_cursorIndexOfOrdLastName)) {
                _tmpOrd_lastName = null;
              } else {
                _tmpOrd_lastName = cursor.getString(_cursorIndexOfOrdLastName);
              }
              _item.setOrd_lastName(_tmpOrd_lastName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Looks up one row by contactId and runs synchronously on the caller's thread; it returns null
   * when no row matches.
   */
  @Override
  public ComplexContact getComplexContact(final long contactId) {
    final String _sql = "  SELECT complex_contacts.*  FROM complex_contacts  WHERE complex_contacts.contactId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The query has one parameter, so the id is bound at slot 1.
    _statement.bindLong(_argIndex, contactId);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal. Its cursor and pooled statement are released
    // in finally whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPreferredName = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredName");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfPositionTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTypes");
      final int _cursorIndexOfPositionTypeIds = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTypeIds");
      final int _cursorIndexOfPositionGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "positionGroups");
      final int _cursorIndexOfPositionGroupIds = CursorUtil.getColumnIndexOrThrow(_cursor, "positionGroupIds");
      final int _cursorIndexOfPositionTidsByGids = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTidsByGids");
      final int _cursorIndexOfTopLevelGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "topLevelGroups");
      final int _cursorIndexOfSubGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroups");
      final int _cursorIndexOfGroupNames = CursorUtil.getColumnIndexOrThrow(_cursor, "groupNames");
      final int _cursorIndexOfPhoneWork = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWork");
      final int _cursorIndexOfPhoneHome = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneHome");
      final int _cursorIndexOfPhoneOther = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneOther");
      final int _cursorIndexOfEmailWork = CursorUtil.getColumnIndexOrThrow(_cursor, "emailWork");
      final int _cursorIndexOfEmailHome = CursorUtil.getColumnIndexOrThrow(_cursor, "emailHome");
      final int _cursorIndexOfEmailOther = CursorUtil.getColumnIndexOrThrow(_cursor, "emailOther");
      final int _cursorIndexOfOrdLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "ord_lastName");
      final ComplexContact _result;
      // Only the first row is read, and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new ComplexContact();
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _result.setContactId(_tmpContactId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpPreferredName;
        if (_cursor.isNull(_cursorIndexOfPreferredName)) {
          _tmpPreferredName = null;
        } else {
          _tmpPreferredName = _cursor.getString(_cursorIndexOfPreferredName);
        }
        _result.setPreferredName(_tmpPreferredName);
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        _result.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        if (_cursor.isNull(_cursorIndexOfMiddleName)) {
          _tmpMiddleName = null;
        } else {
          _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        }
        _result.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        _result.setLastName(_tmpLastName);
        final String _tmpSuffix;
        if (_cursor.isNull(_cursorIndexOfSuffix)) {
          _tmpSuffix = null;
        } else {
          _tmpSuffix = _cursor.getString(_cursorIndexOfSuffix);
        }
        _result.setSuffix(_tmpSuffix);
        final String _tmpPhotoUrl;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhotoUrl = null;
        } else {
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _result.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _result.setThumbnailUrl(_tmpThumbnailUrl);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _result.setFavorite(_tmpIsFavorite);
        final String _tmpPositionTypes;
        if (_cursor.isNull(_cursorIndexOfPositionTypes)) {
          _tmpPositionTypes = null;
        } else {
          _tmpPositionTypes = _cursor.getString(_cursorIndexOfPositionTypes);
        }
        _result.setPositionTypes(_tmpPositionTypes);
        final String _tmpPositionTypeIds;
        if (_cursor.isNull(_cursorIndexOfPositionTypeIds)) {
          _tmpPositionTypeIds = null;
        } else {
          _tmpPositionTypeIds = _cursor.getString(_cursorIndexOfPositionTypeIds);
        }
        _result.setPositionTypeIds(_tmpPositionTypeIds);
        final String _tmpPositionGroups;
        if (_cursor.isNull(_cursorIndexOfPositionGroups)) {
          _tmpPositionGroups = null;
        } else {
          _tmpPositionGroups = _cursor.getString(_cursorIndexOfPositionGroups);
        }
        _result.setPositionGroups(_tmpPositionGroups);
        final String _tmpPositionGroupIds;
        if (_cursor.isNull(_cursorIndexOfPositionGroupIds)) {
          _tmpPositionGroupIds = null;
        } else {
          _tmpPositionGroupIds = _cursor.getString(_cursorIndexOfPositionGroupIds);
        }
        _result.setPositionGroupIds(_tmpPositionGroupIds);
        final String _tmpPositionTidsByGids;
        if (_cursor.isNull(_cursorIndexOfPositionTidsByGids)) {
          _tmpPositionTidsByGids = null;
        } else {
          _tmpPositionTidsByGids = _cursor.getString(_cursorIndexOfPositionTidsByGids);
        }
        _result.setPositionTidsByGids(_tmpPositionTidsByGids);
        final String _tmpTopLevelGroups;
        if (_cursor.isNull(_cursorIndexOfTopLevelGroups)) {
          _tmpTopLevelGroups = null;
        } else {
          _tmpTopLevelGroups = _cursor.getString(_cursorIndexOfTopLevelGroups);
        }
        _result.setTopLevelGroups(_tmpTopLevelGroups);
        final String _tmpSubGroups;
        if (_cursor.isNull(_cursorIndexOfSubGroups)) {
          _tmpSubGroups = null;
        } else {
          _tmpSubGroups = _cursor.getString(_cursorIndexOfSubGroups);
        }
        _result.setSubGroups(_tmpSubGroups);
        final String _tmpGroupNames;
        if (_cursor.isNull(_cursorIndexOfGroupNames)) {
          _tmpGroupNames = null;
        } else {
          _tmpGroupNames = _cursor.getString(_cursorIndexOfGroupNames);
        }
        _result.setGroupNames(_tmpGroupNames);
        final String _tmpPhoneWork;
        if (_cursor.isNull(_cursorIndexOfPhoneWork)) {
          _tmpPhoneWork = null;
        } else {
          _tmpPhoneWork = _cursor.getString(_cursorIndexOfPhoneWork);
        }
        _result.setPhoneWork(_tmpPhoneWork);
        final String _tmpPhoneHome;
        if (_cursor.isNull(_cursorIndexOfPhoneHome)) {
          _tmpPhoneHome = null;
        } else {
          _tmpPhoneHome = _cursor.getString(_cursorIndexOfPhoneHome);
        }
        _result.setPhoneHome(_tmpPhoneHome);
        final String _tmpPhoneOther;
        if (_cursor.isNull(_cursorIndexOfPhoneOther)) {
          _tmpPhoneOther = null;
        } else {
          _tmpPhoneOther = _cursor.getString(_cursorIndexOfPhoneOther);
        }
        _result.setPhoneOther(_tmpPhoneOther);
        final String _tmpEmailWork;
        if (_cursor.isNull(_cursorIndexOfEmailWork)) {
          _tmpEmailWork = null;
        } else {
          _tmpEmailWork = _cursor.getString(_cursorIndexOfEmailWork);
        }
        _result.setEmailWork(_tmpEmailWork);
        final String _tmpEmailHome;
        if (_cursor.isNull(_cursorIndexOfEmailHome)) {
          _tmpEmailHome = null;
        } else {
          _tmpEmailHome = _cursor.getString(_cursorIndexOfEmailHome);
        }
        _result.setEmailHome(_tmpEmailHome);
        final String _tmpEmailOther;
        if (_cursor.isNull(_cursorIndexOfEmailOther)) {
          _tmpEmailOther = null;
        } else {
          _tmpEmailOther = _cursor.getString(_cursorIndexOfEmailOther);
        }
        _result.setEmailOther(_tmpEmailOther);
        final String _tmpOrd_lastName;
        if (_cursor.isNull(_cursorIndexOfOrdLastName)) {
          _tmpOrd_lastName = null;
        } else {
          _tmpOrd_lastName = _cursor.getString(_cursorIndexOfOrdLastName);
        }
        _result.setOrd_lastName(_tmpOrd_lastName);
      } else {
        // Returns null for no match; the caller must handle that before touching fields.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query to RoomSQLiteQuery's pool; _statement must not be used after
      // this.
      _statement.release();
    }
  }

  /**
   * Counts list rows per last-name initial under the same filters as the alphabetized list, and
   * publishes the counts as LiveData. Here posId fills the group-membership tests, posTypeId the
   * position type test and posGroupId the position group test. The null and -1 rules for ids and
   * the null and zero-length rules for constraint match getAllContactsByAlpha.
   */
  @Override
  public LiveData<List<ContactsStats>> getContactsStats(final Long posId, final Long posTypeId, final Long posGroupId,
      final boolean showFavoritesOnly, final String constraint) {
    // The inner UNION ALL yields one letter per matching contact plus one per distinct letter, and
    // the outer GROUP BY counts them. Three matching contacts under s give rows s, s, s and one
    // DISTINCT s, so rowcount is 4, the same number of rows, header included, that the paged list
    // shows for s. COALESCE keeps a NULL lastName as an empty letter, which count(letter) still
    // counts.
    final String _sql = "  WITH ccf AS  (   SELECT docid, 1 AS exst    FROM complex_contact_fts    WHERE complex_contact_fts MATCH ?  )   SELECT letter, count(letter) AS rowcount  FROM (    SELECT inner_stats.letter     FROM (         SELECT         COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter         FROM complex_contacts LEFT JOIN         ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )        UNION ALL         SELECT DISTINCT         COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter         FROM complex_contacts LEFT JOIN         ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )        ORDER BY letter     ) inner_stats ) stats  GROUP BY letter ";
    // 29 placeholders, laid out as in getAllContactsByAlpha: MATCH, then 14 per half.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 29);
    // Placeholder 1 is the full-text MATCH text for ccf.
    int _argIndex = 1;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 2 to 5 take posId, which is compared against topLevelGroups and subGroups as a
    // group id.
    _argIndex = 2;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 3;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 4;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 5;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    // Placeholders 6 to 8 take posTypeId against positionTypeIds.
    _argIndex = 6;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 7;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 8;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    // Placeholders 9 to 11 take posGroupId against positionGroupIds.
    _argIndex = 9;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 10;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 11;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    // Both favorite tests take showFavoritesOnly as 1 or 0.
    _argIndex = 12;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 13;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    // Both text-length tests take the constraint.
    _argIndex = 14;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 15;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 16 to 29 repeat 2 to 15 for the DISTINCT half, so the extra count per letter
    // appears only for letters that have a matching contact.
    _argIndex = 16;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 17;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 18;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 19;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 20;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 21;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 22;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 23;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 24;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 25;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 26;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 27;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 28;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 29;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // The LiveData re-runs call whenever either listed table changes while it is observed; the
    // false flag runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"complex_contact_fts","complex_contacts"}, false, new Callable<List<ContactsStats>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ContactsStats> call() throws Exception {
        // Each run opens a fresh cursor on the same bound statement and closes it in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
          final int _cursorIndexOfRowcount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowcount");
          final List<ContactsStats> _result = new ArrayList<ContactsStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactsStats _item;
            _item = new ContactsStats();
            if (_cursor.isNull(_cursorIndexOfLetter)) {
              _item.letter = null;
            } else {
              // letter is the lower-cased initial, or the empty letter for contacts without a
              // lastName.
              _item.letter = _cursor.getString(_cursorIndexOfLetter);
            }
            // rowcount equals matching contacts under the letter plus one for its header row.
            _item.rowcount = _cursor.getInt(_cursorIndexOfRowcount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Same per-letter counts as getContactsStats, with the A8Hack LIKE-based ccf in place of the
   * full-text table. posId again fills the group tests, posTypeId the position type test and
   * posGroupId the position group test.
   */
  @Override
  public LiveData<List<ContactsStats>> getContactsStatsA8Hack(final Long posId, final Long posTypeId,
      final Long posGroupId, final boolean showFavoritesOnly, final String constraint) {
    // ccf keeps contacts whose fields match the constraint as a raw LIKE pattern, or every contact
    // for a zero-length constraint. The two halves then count one row per contact plus one per
    // distinct initial, in the same way as getContactsStats.
    final String _sql = "  WITH ccf AS  (   SELECT fcc.contactId AS docid, 1 AS exst    FROM complex_contacts fcc   WHERE    (LENGTH(?) > 0 AND (              LOWER(fcc.suffix)        LIKE  LOWER(?)            OR LOWER(fcc.photoUrl)      LIKE  LOWER(?)            OR LOWER(fcc.thumbnailUrl)  LIKE  LOWER(?)            OR LOWER(fcc.phoneWork)     LIKE  LOWER(?)            OR LOWER(fcc.phoneHome)     LIKE  LOWER(?)            OR LOWER(fcc.phoneOther)    LIKE  LOWER(?)            OR LOWER(IFNULL(fcc.lastName, ''))            ||' '|| LOWER(IFNULL(fcc.firstName, ''))            ||' '|| LOWER(IFNULL(fcc.middleName, ''))               ||' '|| LOWER(IFNULL(fcc.lastName, ''))             ||' '|| LOWER(IFNULL(fcc.title, ''))            ||' '|| LOWER(IFNULL(fcc.lastName, ''))            ||' '|| LOWER(IFNULL(fcc.emailWork, ''))            ||' '|| LOWER(IFNULL(fcc.emailHome, ''))            ||' '|| LOWER(IFNULL(fcc.emailOther, ''))            LIKE  LOWER(?)            )   )   OR (       LENGTH(?) = 0   ) )   SELECT letter, count(letter) AS rowcount  FROM (    SELECT inner_stats.letter     FROM (         SELECT         COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter         FROM complex_contacts LEFT JOIN         ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )        UNION ALL         SELECT DISTINCT         COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter         FROM complex_contacts LEFT JOIN         ccf ON (complex_contacts.contactId = ccf.docid)         WHERE (        (            ? > -1            AND (complex_contacts.topLevelGroups LIKE '%i' || ? || 'i%'                 OR complex_contacts.subGroups LIKE '%i' || ? || 'i%'             )         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionTypeIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            ? > -1            AND (complex_contacts.positionGroupIds LIKE '%i' || ? || 'i%'         )         OR ? <= -1         )         AND (            (? = 1 AND complex_contacts.isFavorite = 1)            OR (? = 0)        )        AND (            (LENGTH(?) > 0 AND (                ccf.exst = 1                 )            )            OR (            LENGTH(?) = 0            )        )        ORDER BY letter     ) inner_stats ) stats  GROUP BY letter ";
    // 37 placeholders: nine for ccf, then 14 per half.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 37);
    // Placeholders 1 to 9 take the constraint for ccf's two length checks and seven LIKE patterns.
    int _argIndex = 1;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 2;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 3;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 4;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 5;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 6;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 7;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 8;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 9;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 10 to 13 take posId for the group test of the first half.
    _argIndex = 10;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 11;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 12;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 13;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    // Placeholders 14 to 16 take posTypeId against positionTypeIds.
    _argIndex = 14;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 15;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 16;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    // Placeholders 17 to 19 take posGroupId against positionGroupIds.
    _argIndex = 17;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 18;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 19;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    // Placeholders 20 and 21 take showFavoritesOnly as 1 or 0.
    _argIndex = 20;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 21;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    // Placeholders 22 and 23 are the text-length checks, which decide whether ccf's exst is
    // required.
    _argIndex = 22;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 23;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Placeholders 24 to 37 repeat 10 to 23 for the DISTINCT half.
    _argIndex = 24;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 25;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 26;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 27;
    if (posId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posId);
    }
    _argIndex = 28;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 29;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 30;
    if (posTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posTypeId);
    }
    _argIndex = 31;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 32;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 33;
    if (posGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, posGroupId);
    }
    _argIndex = 34;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 35;
    _statement.bindLong(_argIndex, showFavoritesOnly ? 1l : 0l);
    _argIndex = 36;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    _argIndex = 37;
    if (constraint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, constraint);
    }
    // Observes only complex_contacts, the one table this query reads, so full-text table changes
    // do not trigger a re-run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"complex_contacts"}, false, new Callable<List<ContactsStats>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ContactsStats> call() throws Exception {
        // Each recomputation opens a new cursor on the shared statement and closes it before
        // returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "letter");
          final int _cursorIndexOfRowcount = CursorUtil.getColumnIndexOrThrow(_cursor, "rowcount");
          final List<ContactsStats> _result = new ArrayList<ContactsStats>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactsStats _item;
            _item = new ContactsStats();
            if (_cursor.isNull(_cursorIndexOfLetter)) {
              _item.letter = null;
            } else {
              _item.letter = _cursor.getString(_cursorIndexOfLetter);
            }
            // For example, two matching contacts under a give rowcount 3: the two contacts plus
            // their header.
            _item.rowcount = _cursor.getInt(_cursorIndexOfRowcount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
