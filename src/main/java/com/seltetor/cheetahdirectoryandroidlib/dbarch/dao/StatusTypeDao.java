/*
 * Declares Room queries for the statustype table: REPLACE inserts keyed on (statusTypeId,
 * groupId), a full wipe, and deletes either by group or by absence from a recorded sync.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;

import java.util.List;

@Dao
public abstract class StatusTypeDao extends BaseAbsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(StatusType status);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<StatusType> statuses);

    @Override
    @Query(" DELETE FROM statustype ")
    public abstract void removeAllData();

    /**
     * Compares "id-group" strings. For example, statusTypeId 7 in group 3 is kept only if
     * synced_model holds a 'statustype' row for syncId with model_id 7 and group_id 3. When no
     * such rows exist, every status type is deleted.
     */
    @Override
    @Query("DELETE FROM statustype WHERE statustype.statusTypeId || '-' || statustype.groupId NOT IN ("
            + " SELECT s.model_id || '-' || s.group_id FROM synced_model s WHERE s.sync_id = :syncId AND s.modelName = 'statustype')")
    public abstract void deleteByAbsentFromSync(long syncId);

    @Query("DELETE FROM statustype WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);
}
