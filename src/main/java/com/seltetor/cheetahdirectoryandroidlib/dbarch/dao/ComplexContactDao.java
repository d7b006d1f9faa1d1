/*
 * Keeps a flattened copy of each contact in the complex_contacts table and reads it back for an
 * alphabetical, filterable directory list. Base rows come in through the insert methods. Then
 * insertGroupAttrs, insertEmailAttrs, insertPhoneAttrs and insertPositionAttrs each rewrite every
 * existing row, refilling their own summary columns from the normalized tables and copying the
 * rest. The paged read queries join an optional search set named ccf, apply the shared
 * WHERE_FILTER and mix in one header row per first letter. The stats queries count rows per letter
 * with the same filter. Each read query has a full-text variant and an A8Hack variant that matches
 * with LIKE instead.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.ContactsStats;

import java.util.List;

/**
 * Room generates the concrete subclass from these abstract methods. The SQL fragments at the
 * bottom can sit inside annotation values only because they are compile-time constant strings. The
 * IRemovable contract is met by removeAllData.
 */
@Dao
public abstract class ComplexContactDao implements IRemovable {

    /**
     * Pages every stored contact with no filter and no header rows. It sorts on lastName as
     * stored, while the alpha queries sort on LOWER(lastName), so the two lists can order names
     * that differ only in case differently.
     */
    @Query(
            "SELECT * FROM complex_contacts ORDER BY lastName"
    )
    public abstract DataSource.Factory<Integer, ComplexContact> getAllContacts();

    /**
     * The ccf CTE gives each full-text match its docid, which the join treats as contactId, and
     * marks it with exst = 1. The LEFT JOIN keeps contacts that don't match, with a null exst, so
     * WHERE_FILTER can ignore the search when searchTerm is empty. The second SELECT adds one
     * header row per first letter with contactId -1. Sorting by ord_lastName and then contactId
     * puts each header first: "b" sorts before "baker", and -1 sorts before a contact whose whole
     * lowered last name is just "b". For Baker (id 5) and Brown (id 9) the rows are header b,
     * Baker, Brown.
     */
    @Query(
                        "  WITH ccf AS " +
                        " ( " +
                        "  SELECT docid, 1 AS exst " +
                        "   FROM complex_contact_fts " +
                        "   WHERE complex_contact_fts MATCH :searchTerm " +
                        " ) " +
                    SELECT_FULL_CC +
                    " FROM complex_contacts LEFT JOIN " +
                        " ccf ON (complex_contacts.contactId = ccf.docid) " +
                    WHERE_FILTER +
                    " UNION ALL " +
                    SELECT_FULL_HEAD +
                    " FROM complex_contacts LEFT JOIN " +
                        " ccf ON (complex_contacts.contactId = ccf.docid) " +
                    WHERE_FILTER +
                    " ORDER BY ord_lastName, contactId "
    )
    public abstract DataSource.Factory<Integer, ComplexContact> getAllContactsByAlpha(
            Long groupId,
            Long posTypeId,
            Long posGroupId,
            boolean showFavOnly,
            String searchTerm
    );

    /**
     * Same paged list as getAllContactsByAlpha, but ccf comes from WITH_CCF_A8HACK. It is built by
     * LIKE comparisons on complex_contacts itself and needs no full-text table. The filters,
     * header rows and sort order are identical, so a caller can switch between the two freely.
     */
    @Query(
                        WITH_CCF_A8HACK +
                    SELECT_FULL_CC +
                    " FROM complex_contacts LEFT JOIN " +
                        " ccf ON (complex_contacts.contactId = ccf.docid) " +
                    WHERE_FILTER +
                    " UNION ALL " +
                    SELECT_FULL_HEAD +
                    " FROM complex_contacts LEFT JOIN " +
                        " ccf ON (complex_contacts.contactId = ccf.docid) " +
                    WHERE_FILTER +
                    " ORDER BY ord_lastName, contactId "
    )
    public abstract DataSource.Factory<Integer, ComplexContact> getAllContactsByAlphaA8Hack(
            Long groupId,
            Long posTypeId,
            Long posGroupId,
            boolean showFavOnly,
            String searchTerm
    );

    /**
     * Loads one row by contactId. Room returns null when no row matches. It runs synchronously, so
     * Room's default main-thread check applies.
     */
    @Query(
            "  SELECT complex_contacts.*" +
            "  FROM complex_contacts" +
            "  WHERE complex_contacts.contactId = :contactId "
    )
    public abstract ComplexContact getComplexContact(
            long contactId
    );

    /**
     * Counts the rows that getAllContactsByAlpha shows under each first letter, given the same
     * arguments. The inner UNION ALL yields one letter per filtered contact, plus one DISTINCT
     * letter, which stands for the header row. For Baker and Brown, letter b therefore gets
     * rowcount 3: two contacts plus the header. A null last name falls into the empty-string
     * letter through COALESCE. The result is LiveData, so Room re-runs the query when the tables
     * it reads change.
     */
    @Query(
                        "  WITH ccf AS " +
                        " ( " +
                        "  SELECT docid, 1 AS exst " +
                        "   FROM complex_contact_fts " +
                        "   WHERE complex_contact_fts MATCH :searchTerm " +
                        " ) " +
                    " SELECT letter, count(letter) AS rowcount " +
                        " FROM ( " +
                            "SELECT inner_stats.letter " +
                            "FROM ( " +
                                "  SELECT " +
                                "  COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter " +
                                " FROM complex_contacts LEFT JOIN " +
                                    " ccf ON (complex_contacts.contactId = ccf.docid) " +
                                WHERE_FILTER +
                                " UNION ALL " +
                                "  SELECT DISTINCT " +
                                "  COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter " +
                                " FROM complex_contacts LEFT JOIN " +
                                    " ccf ON (complex_contacts.contactId = ccf.docid) " +
                                WHERE_FILTER +
                                " ORDER BY letter " +
                            ") inner_stats " +
                        ") stats " +
                    " GROUP BY letter "
    )
    public abstract LiveData<List<ContactsStats>> getContactsStats(
            Long groupId,
            Long posTypeId,
            Long posGroupId,
            boolean showFavOnly,
            String searchTerm
    );

    /**
     * Per-letter counts for the A8Hack list. Its body matches getContactsStats apart from the ccf
     * definition, so the counts line up with getAllContactsByAlphaA8Hack.
     */
    @Query(
                        WITH_CCF_A8HACK +
                    " SELECT letter, count(letter) AS rowcount " +
                        " FROM ( " +
                            "SELECT inner_stats.letter " +
                            "FROM ( " +
                                "  SELECT " +
                                "  COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter " +
                                " FROM complex_contacts LEFT JOIN " +
                                    " ccf ON (complex_contacts.contactId = ccf.docid) " +
                                WHERE_FILTER +
                                " UNION ALL " +
                                "  SELECT DISTINCT " +
                                "  COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), '') AS letter " +
                                " FROM complex_contacts LEFT JOIN " +
                                    " ccf ON (complex_contacts.contactId = ccf.docid) " +
                                WHERE_FILTER +
                                " ORDER BY letter " +
                            ") inner_stats " +
                        ") stats " +
                    " GROUP BY letter "
    )
    public abstract LiveData<List<ContactsStats>> getContactsStatsA8Hack(
            Long groupId,
            Long posTypeId,
            Long posGroupId,
            boolean showFavOnly,
            String searchTerm
    );

    /**
     * With REPLACE, an incoming row that collides on a unique key deletes the stored row and takes
     * its place. The incoming row's summary columns are kept as given until one of the
     * insert*Attrs statements recomputes them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(
            ComplexContact contact
    );

    /**
     * Bulk form of the single insert, using the same REPLACE conflict rule for each list element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(
            List<ComplexContact> contacts
    );

    /**
     * Reads complex_contacts and writes it back, so only rows that already exist are touched. Run
     * it after the base inserts. Every column except the three email columns is copied unchanged.
     * Each email column is the comma-joined value1 of attributes whose lowercased category is
     * 'email' and whose name is 'work', 'home' or 'other'; values A and B become "A,B". The LEFT
     * JOINs leave the column null for a contact with no such attribute, overwriting any earlier
     * value. The join to contact drops attributes whose contactId isn't in the contact table.
     */
    @Query("  REPLACE INTO complex_contacts " +
            "  (`contactId` , " +
            "  `type` , " +
            "  `title` , " +
            "  `preferredName` , " +
            "  `firstName` , " +
            "  `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            "  `positionTypes` , " +
            "  `positionTypeIds` , " +
            "  `positionGroups` , " +
            "  `positionGroupIds` , " +
            "  `positionTidsByGids`, " +
            "  `topLevelGroups` , " +
            "  `subGroups` , " +
            "  `groupNames`, " +
            "  `phoneWork` , " +
            "  `phoneHome` , " +
            "  `phoneOther` , " +
            "  `emailWork` , " +
            "  `emailHome`, " +
            "  `emailOther`) " +
            " SELECT " +
            "  cc.contactId , " +
            "  `type` , " +
            "  `title` , " +
            "  `preferredName` , " +
            "  `firstName` , " +
            "  `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            "  `positionTypes`, " +
            "  `positionTypeIds`, " +
            "  `positionGroups` , " +
            "  `positionGroupIds`, " +
            " " +
            "  `positionTidsByGids`, " +
            " " +
            "  `topLevelGroups` , " +
            "  `subGroups`, " +
            "  `groupNames`, " +
            " " +
            "  `phoneWork` , " +
            "  `phoneHome` , " +
            "  `phoneOther` , " +
            " " +
            " wes.emailWork , " +
            " " +
            " hes.emailHome, " +
            " " +
            " oes.emailOther" +
            " " +
            "  FROM complex_contacts cc " +
            "   LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(ats.value1) AS emailWork, ats.contactId AS contactId" +
            "    FROM (" +
            "      SELECT value1, a.contactId AS contactId " +
            "       FROM attribute a" +
            "       JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "       JOIN contact c ON a.contactId = c.contactId" +
            "       WHERE lower(at.category) = 'email' AND lower(at.name) = 'work'" +
            "   ) ats" +
            "   GROUP BY ats.contactId" +
            "  ) wes " +
            " ON cc.contactId = wes.contactId " +
            "  LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(ats.value1) AS emailHome, ats.contactId AS contactId" +
            "    FROM (" +
            "      SELECT value1, a.contactId AS contactId " +
            "       FROM attribute a" +
            "       JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "       JOIN contact c ON a.contactId = c.contactId" +
            "       WHERE lower(at.category) = 'email' AND lower(at.name) = 'home'" +
            "   ) ats" +
            "   GROUP BY ats.contactId" +
            "  ) hes " +
            " ON cc.contactId = hes.contactId " +
            " LEFT JOIN " +
            " ( " +
            "   SELECT GROUP_CONCAT(ats.value1) AS emailOther, ats.contactId AS contactId" +
            "    FROM (" +
            "      SELECT value1, a.contactId AS contactId " +
            "       FROM attribute a" +
            "       JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "       JOIN contact c ON a.contactId = c.contactId" +
            "       WHERE lower(at.category) = 'email' AND lower(at.name) = 'other'" +
            "   ) ats" +
            "   GROUP BY ats.contactId" +
            "  ) oes " +
            " ON cc.contactId = oes.contactId "
    )
    public abstract void insertEmailAttrs();

    /**
     * Recomputes topLevelGroups, subGroups and groupNames for every existing row and copies the
     * rest. Each id is wrapped in 'i' markers so WHERE_FILTER's LIKE '%i3i%' finds group 3 in
     * "i3i,i12i" but not in "i13i". subGroups entries are parent<:>i child i, as in "1<:>i3i", so
     * filtering on group 1 matches only the child position. groupNames entries are id<:>name.
     * DISTINCT keeps one entry per group. Because || with NULL gives NULL and GROUP_CONCAT skips
     * nulls, a group with a null name adds nothing to groupNames.
     */
    @Query("  REPLACE INTO complex_contacts " +
            " (`contactId` , " +
            " `type` , " +
            " `title` , " +
            " `preferredName` , " +
            " `firstName` , " +
            " `middleName` , " +
            " `lastName` , " +
            " `suffix` , " +
            " `photoUrl` , " +
            " `thumbnailUrl` , " +
            " `isFavorite`, " +
            " `positionTypes` , " +
            " `positionTypeIds` , " +
            " `positionGroups` , " +
            " `positionGroupIds`, " +
            " `positionTidsByGids`," +
            "`topLevelGroups` , " +
            " `subGroups` , " +
            " `groupNames`, " +
            " `phoneWork` , " +
            " `phoneHome` , " +
            " `phoneOther` , " +
            " `emailWork` , " +
            " `emailHome`, `emailOther`) SELECT " +
            "  cc.contactId , " +
            " `type` , " +
            " `title` , " +
            " `preferredName` , " +
            " `firstName` , " +
            " `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            "  `positionTypes`, " +
            "  `positionTypeIds`, " +
            "  `positionGroups` , " +
            "  `positionGroupIds`, " +
            " " +
            "  `positionTidsByGids`, " +
            " " +
            " tgs.topLevelGroups , " +
            " " +
            " sgs.subGroups , " +
            " " +
            " gns.groupNames, " +
            " " +
            " `phoneWork` , " +
            " `phoneHome` , " +
            " `phoneOther` , " +
            "  `emailWork` , `emailHome`, `emailOther` " +
            " FROM complex_contacts cc " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT('i'||dp.groupId||'i') AS topLevelGroups, dp.contactId AS contactId" +
            "   FROM (" +
            "      SELECT DISTINCT g.groupId AS groupId, gm.contactId AS contactId " +
            "       FROM groups g " +
            "       JOIN groupmember gm ON g.groupId = gm.groupId" +
            "       JOIN contact c ON gm.contactId = c.contactId" +
            "       WHERE g.parentGroupId IS NULL" +
            "  ) dp" +
            "  GROUP BY dp.contactId" +
            "  ) tgs " +
            " ON cc.contactId = tgs.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.parentGroupId||'<:>'||'i'||dp.groupId||'i') AS subGroups, dp.contactId AS contactId" +
            "   FROM (" +
            "      SELECT DISTINCT g.groupId AS groupId, g.parentGroupId, gm.contactId AS contactId " +
            "       FROM groups g " +
            "       JOIN groupmember gm ON g.groupId = gm.groupId" +
            "       JOIN contact c ON gm.contactId = c.contactId" +
            "       WHERE g.parentGroupId IS NOT NULL" +
            "  ) dp" +
            "  GROUP BY dp.contactId" +
            "   ) sgs " +
            " ON cc.contactId = sgs.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.groupId||'<:>'||dp.name) AS groupNames, dp.contactId AS contactId" +
            "   FROM (" +
            "      SELECT DISTINCT g.groupId, g.name, gm.contactId " +
            "      FROM groups g " +
            "       JOIN groupmember gm ON g.groupId = gm.groupId" +
            "       JOIN contact c ON gm.contactId = c.contactId" +
            "  ) dp" +
            "  GROUP BY dp.contactId" +
            "   ) gns " +
            " ON cc.contactId = gns.contactId ")
    public abstract void insertGroupAttrs();

    /**
     * Refills phoneWork, phoneHome and phoneOther from attributes in the 'phone' category,
     * lowercased, in the same way insertEmailAttrs fills the email columns. All other columns are
     * copied from the existing row, so this statement and the other insert*Attrs statements can
     * run in any order once the base rows exist.
     */
    @Query("  REPLACE INTO complex_contacts " +
            "  (`contactId` , " +
            "  `type` , " +
            "  `title` , " +
            "  `preferredName` , " +
            "  `firstName` , " +
            "  `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            "  `positionTypes` , " +
            "  `positionTypeIds` , " +
            "  `positionGroups` , " +
            "  `positionGroupIds` , " +
            "  `positionTidsByGids`," +
            "`topLevelGroups` , " +
            "  `subGroups` , " +
            "  `groupNames`, " +
            "  `phoneWork` , " +
            "  `phoneHome` , " +
            "  `phoneOther` , " +
            "  `emailWork` ," +
            "`emailHome`, " +
            "`emailOther`) " +
            "SELECT  cc.contactId , " +
            "`type` , " +
            "`title` , " +
            "`preferredName` , " +
            "`firstName` , " +
            "`middleName` , " +
            " `lastName` , " +
            " `suffix` , " +
            " `photoUrl` , " +
            " `thumbnailUrl` , " +
            " `isFavorite`, " +
            " `positionTypes`, " +
            " `positionTypeIds`, " +
            " `positionGroups` , " +
            " `positionGroupIds` , " +
            " `positionTidsByGids`, " +
            " `topLevelGroups` , " +
            " `subGroups`, " +
            " `groupNames`, " +
            " " +
            "  wps.phoneWork ," +
            "  " +
            "  hps.phoneHome ," +
            "  " +
            "  ops.phoneOther , " +
            " " +
            " `emailWork` ,`emailHome`, `emailOther` " +
            " FROM complex_contacts cc " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(ats.value1) AS phoneWork, ats.contactId AS contactId" +
            "     FROM (" +
            "       SELECT value1, a.contactId AS contactId " +
            "        FROM attribute a" +
            "        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "        JOIN contact c ON a.contactId = c.contactId" +
            "        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'work'" +
            "    ) ats" +
            "    GROUP BY ats.contactId" +
            "   ) wps " +
            " ON cc.contactId = wps.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(ats.value1) AS phoneHome, ats.contactId AS contactId" +
            "     FROM (" +
            "       SELECT value1, a.contactId AS contactId " +
            "        FROM attribute a" +
            "        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "        JOIN contact c ON a.contactId = c.contactId" +
            "        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'home'" +
            "    ) ats" +
            "    GROUP BY ats.contactId" +
            "   ) hps " +
            " ON cc.contactId = hps.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(ats.value1) AS phoneOther, ats.contactId AS contactId" +
            "     FROM (" +
            "       SELECT value1, a.contactId AS contactId " +
            "        FROM attribute a" +
            "        JOIN attributetype at ON a.attributeTypeId = at.attributeTypeId " +
            "        JOIN contact c ON a.contactId = c.contactId" +
            "        WHERE lower(at.category) = 'phone' AND lower(at.name) = 'other'" +
            "    ) ats" +
            "    GROUP BY ats.contactId" +
            "   ) ops " +
            " ON cc.contactId = ops.contactId ")
    public abstract void insertPhoneAttrs();

    /**
     * Rebuilds the five position summaries for every existing row. positionTypes holds
     * typeId<:>name. positionTypeIds holds groupId<:>i typeId i, and positionGroupIds holds
     * groupId<:>i positionGroupId i; these two i-wrapped forms are what WHERE_FILTER searches.
     * positionGroups holds positionGroupId<:>name, and positionTidsByGids holds
     * positionGroupId<:>typeId. Position groups reach a contact through position_mapping and
     * position_type. Each DISTINCT subquery collapses repeat positions that produce the same
     * selected columns. An entry that contains a null part becomes NULL and drops out of
     * GROUP_CONCAT.
     */
    @Query("  REPLACE INTO complex_contacts " +
            "  (`contactId` , " +
            "  `type` , " +
            "  `title` , " +
            "  `preferredName` , " +
            "  `firstName` , " +
            "  `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            "  `positionTypes`, " +
            " " +
            " `positionTypeIds`, " +
            " " +
            " `positionGroups`, " +
            " " +
            " `positionGroupIds`, " +
            " " +
            " `positionTidsByGids`, " +
            " `topLevelGroups`, " +
            " `subGroups` , " +
            " `groupNames`, " +
            " " +
            " `phoneWork` , " +
            " `phoneHome` , " +
            " `phoneOther` , " +
            " `emailWork` , " +
            "  `emailHome`, " +
            "  `emailOther`) SELECT " +
            "  cc.contactId , " +
            "  `type` , " +
            "  `title` , " +
            "  `preferredName` , " +
            "  `firstName` , " +
            "  `middleName` , " +
            "  `lastName` , " +
            "  `suffix` , " +
            "  `photoUrl` , " +
            "  `thumbnailUrl` , " +
            "  `isFavorite`, " +
            " " +
            " pts.positionTypes, " +
            " " +
            " ptids.positionTypeIds, " +
            " " +
            " pgs.positionGroups, " +
            " " +
            " pgids.positionGroupIds, " +
            " " +
            " ptidsByGids.positionTidsByGids, " +
            " " +
            " `topLevelGroups` , " +
            " `subGroups`, " +
            " `groupNames`, " +
            " " +
            " `phoneWork` , " +
            " `phoneHome` , " +
            " `phoneOther` , " +
            " `emailWork` , " +
            "  `emailHome`, " +
            "  `emailOther` " +
            " FROM complex_contacts cc " +
            " " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.positionTypeId||'<:>'||dp.name) AS positionTypes, dp.contactId " +
            "  FROM (" +
            "      SELECT DISTINCT p.contactId, pt.groupId, pt.name, pt.positionTypeId " +
            "       FROM position_type pt" +
            " " +
            "       JOIN position p ON p.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN contact c ON p.contactId = c.contactId" +
            "   ) dp" +
            "   GROUP BY dp.contactId" +
            " ) pts " +
            " ON cc.contactId = pts.contactId " +
            "  " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.groupId||'<:>'|| 'i' || dp.positionTypeId || 'i' ) AS positionTypeIds, dp.contactId " +
            "   FROM (" +
            "       SELECT DISTINCT p.contactId, pt.groupId, pt.name, pt.positionTypeId " +
            "        FROM position_type pt" +
            " " +
            "        JOIN position p ON p.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN contact c ON p.contactId = c.contactId" +
            "   ) dp" +
            "   GROUP BY dp.contactId" +
            " ) ptids " +
            " ON cc.contactId = ptids.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.positionGroupId||'<:>'||dp.name) AS positionGroups, dp.contactId " +
            "   FROM (" +
            "       SELECT DISTINCT p.contactId, pt.groupId, pg.name, pg.positionGroupId " +
            "        FROM position_group pg" +
            " " +
            "       JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId" +
            "        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN position p ON p.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN contact c ON p.contactId = c.contactId" +
            "   ) dp" +
            "   GROUP BY dp.contactId" +
            " ) pgs " +
            " ON cc.contactId = pgs.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.groupId||'<:>'|| 'i' || dp.positionGroupId || 'i') AS positionGroupIds, dp.contactId " +
            "   FROM (" +
            "       SELECT DISTINCT p.contactId, pt.groupId, pg.name, pg.positionGroupId " +
            "        FROM position_group pg" +
            " " +
            "       JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId" +
            "        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN position p ON p.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN contact c ON p.contactId = c.contactId" +
            "   ) dp" +
            "   GROUP BY dp.contactId" +
            " ) pgids " +
            " ON cc.contactId = pgids.contactId " +
            " LEFT JOIN " +
            " ( " +
            "  SELECT GROUP_CONCAT(dp.positionGroupId||'<:>'||dp.positionTypeId) AS positionTidsByGids, dp.contactId " +
            "   FROM (" +
            "       SELECT DISTINCT p.contactId, pt.positionTypeId, pg.name, pg.positionGroupId " +
            "        FROM position_group pg" +
            " " +
            "       JOIN position_mapping pm ON pg.positionGroupId = pm.positionGroupId" +
            "        JOIN position_type pt ON pm.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN position p ON p.positionTypeId = pt.positionTypeId" +
            " " +
            "       JOIN contact c ON p.contactId = c.contactId" +
            "   ) dp" +
            "   GROUP BY dp.contactId" +
            " ) ptidsByGids " +
            " ON cc.contactId = ptidsByGids.contactId ")
    public abstract void insertPositionAttrs();

    /**
     * Empties the flattened table only. The base tables it is built from stay as they are, so the
     * insert statements can rebuild it.
     */
    @Override
    @Query("DELETE FROM complex_contacts ")
    public abstract void removeAllData();

    /**
     * Unmarks the favourites that the favorite table no longer holds.
     */
    @Query("UPDATE complex_contacts SET isFavorite = 0 WHERE isFavorite = 1 AND contactId NOT IN (SELECT favoriteContactId FROM favorite)")
    public abstract void clearRemovedFavorites();

    /**
     * Shared WHERE clause for all four list and stats queries. Each id filter is switched off by a
     * value of -1 or less, not by null. A null id, or a null searchTerm, makes each comparison
     * NULL and excludes every row. Group 3 matches when topLevelGroups or subGroups contains
     * "i3i". showFavOnly is bound as 1 or 0. A non-empty searchTerm keeps only rows whose ccf join
     * gave exst = 1, and an empty one keeps all rows. The clause refers to ccf, so every query
     * using it must define that CTE and join it.
     */
    private static final String WHERE_FILTER =
            "        WHERE (" +
            "        (" +
            "            :groupId > -1" +
            "            AND (complex_contacts.topLevelGroups LIKE '%i' || :groupId || 'i%' " +
            "                OR complex_contacts.subGroups LIKE '%i' || :groupId || 'i%' " +
            "            )" +
            "        ) " +
            "        OR :groupId <= -1" +
            "        )" +
            "        AND (" +
            "            :posTypeId > -1" +
            "            AND (complex_contacts.positionTypeIds LIKE '%i' || :posTypeId || 'i%' " +
            "        )" +
            "        OR :posTypeId <= -1" +
            "        )" +
            "        AND (" +
            "            :posGroupId > -1" +
            "            AND (complex_contacts.positionGroupIds LIKE '%i' || :posGroupId || 'i%' " +
            "        )" +
            "        OR :posGroupId <= -1" +
            "        )" +
            "        AND (" +
            "            (:showFavOnly = 1 AND complex_contacts.isFavorite = 1) " +
            "            OR (:showFavOnly = 0)" +
            "        )" +
            "        AND (" +
            "            (LENGTH(:searchTerm) > 0 AND (" +
            "                ccf.exst = 1 " +
            "                )" +
            "            )" +
            "            OR (" +
            "            LENGTH(:searchTerm) = 0" +
            "            )" +
            "        )";

    /**
     * Real-contact half of the alpha UNION. Its 26 columns must line up one for one with
     * SELECT_FULL_HEAD, because UNION ALL matches columns by position and names them from this
     * first SELECT. ord_lastName is the lowercased sort key.
     */
    private static final String SELECT_FULL_CC =
            "    SELECT " +
            "   complex_contacts.contactId, " +
            "    complex_contacts.title, " +
            "    complex_contacts.firstName, " +
            "    complex_contacts.middleName, " +
            "    complex_contacts.lastName, " +
            "    complex_contacts.preferredName, " +
            "    complex_contacts.suffix, " +
            "    complex_contacts.type, " +
            "    complex_contacts.positionTypes, " +
            "    complex_contacts.positionTypeIds, " +
            "    complex_contacts.positionGroupIds, " +
            "    complex_contacts.positionGroups, " +
            "    complex_contacts.positionTidsByGids, " +
            "    complex_contacts.topLevelGroups, " +
            "    complex_contacts.subGroups, " +
            "    complex_contacts.groupNames, " +
            "    complex_contacts.emailHome, " +
            "    complex_contacts.emailWork, " +
            "    complex_contacts.emailOther, " +
            "    complex_contacts.phoneHome, " +
            "    complex_contacts.phoneWork, " +
            "    complex_contacts.phoneOther, " +
            "    complex_contacts.isFavorite, " +
            "    complex_contacts.photoUrl, " +
            "    complex_contacts.thumbnailUrl, " +
            "    LOWER(complex_contacts.lastName) AS ord_lastName ";

    /**
     * Header half of the alpha UNION. DISTINCT over a row that varies only with the first letter
     * gives one header per letter among the filtered contacts. The header carries contactId -1 and
     * puts the letter in lastName. The 20 NULLs fill positions preferredName through thumbnailUrl,
     * isFavorite included, of SELECT_FULL_CC. Adding a column to one select without the other
     * breaks the UNION.
     */
    private static final String SELECT_FULL_HEAD =
            "    SELECT DISTINCT " +
            "    -1 AS contactId, " +
            "   NULL AS title, " +
            "    NULL AS firstName, " +
            "    NULL AS middleName, " +
            "    COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS lastName, " +
            "    NULL,NULL,NULL,NULL,NULL, " +
            "   NULL,NULL,NULL,NULL,NULL, " +
            "   NULL,NULL,NULL,NULL,NULL, " +
            "   NULL,NULL,NULL,NULL,NULL, " +
            "   COALESCE(SUBSTR(LOWER(complex_contacts.lastName), 1, 1), \"\") AS ord_lastName ";

    /**
     * LIKE-based ccf for the A8Hack queries, keyed by contactId as docid. No wildcards are added,
     * so the caller supplies any % it wants. With lastName Smith, firstName John and the rest
     * null, the joined text starts "smith john  smith", so '%smith john%' matches. Because null
     * parts become empty strings, an empty middle name leaves two spaces between john and smith.
     * Suffix, URLs and phones are tested on their own. An empty term puts every contact in ccf.
     */
    private static final String WITH_CCF_A8HACK =
            "  WITH ccf AS " +
            " ( " +
            "  SELECT fcc.contactId AS docid, 1 AS exst " +
            "   FROM complex_contacts fcc" +
            "  WHERE " +
            "   (LENGTH(:searchTerm) > 0 AND (" +
            "             LOWER(fcc.suffix)        LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(fcc.photoUrl)      LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(fcc.thumbnailUrl)  LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(fcc.phoneWork)     LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(fcc.phoneHome)     LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(fcc.phoneOther)    LIKE  LOWER(:searchTerm) " +
            "           OR LOWER(IFNULL(fcc.lastName, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.firstName, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.middleName, ''))" +
            "              ||' '|| LOWER(IFNULL(fcc.lastName, ''))" +
            "            ||' '|| LOWER(IFNULL(fcc.title, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.lastName, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.emailWork, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.emailHome, ''))" +
            "           ||' '|| LOWER(IFNULL(fcc.emailOther, ''))" +
            "           LIKE  LOWER(:searchTerm)" +
            "           )" +
            "  )" +
            "  OR (" +
            "      LENGTH(:searchTerm) = 0" +
            "  )" +
            ") ";
    /**
     * Full-text form of the ccf CTE. Its text is the same as the CTE written out in
     * getAllContactsByAlpha and getContactsStats, so a change to one should be carried to the
     * others.
     */
    private static final String WITH_CCF =
            "  WITH ccf AS " +
            " ( " +
            "  SELECT docid, 1 AS exst " +
            "   FROM complex_contact_fts " +
            "   WHERE complex_contact_fts MATCH :searchTerm " +
            " ) ";
}
