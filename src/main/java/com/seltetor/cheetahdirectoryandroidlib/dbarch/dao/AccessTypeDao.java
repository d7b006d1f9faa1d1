/*
 * Room data access for the accesstype table. It inserts rows, replacing any with a conflicting
 * key, and deletes all rows, the rows of given groups, or the rows a sync did not report.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;

import java.util.List;

@Dao
public abstract class AccessTypeDao extends BaseAbsDao {

    /**
     * A row whose key already exists is replaced, so re-inserting synced data updates it rather
     * than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AccessType value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends AccessType> value);

    @Override
    @Query(" DELETE FROM accesstype ")
    public abstract void removeAllData();

    /**
     * Rows are matched by the key accessTypeId-groupId; for example, type 3 in group 7 becomes
     * "3-7". A row is deleted unless synced_model lists that key for this sync_id under the model
     * name accesstype.
     */
    @Override
    @Query("DELETE FROM accesstype WHERE accesstype.accessTypeId || '-' || accesstype.groupId NOT IN ("
            + " SELECT s.model_id || '-' || s.group_id FROM synced_model s WHERE s.sync_id = :sync_id AND s.modelName = 'accesstype')")
    public abstract void deleteByAbsentFromSync(long sync_id);

    /**
     * Removes every access type of the listed groups.
     */
    @Query("DELETE FROM accesstype WHERE groupId IN (:group_ids)")
    public abstract void deleteByGroupIds(List<Long> group_ids);
}
