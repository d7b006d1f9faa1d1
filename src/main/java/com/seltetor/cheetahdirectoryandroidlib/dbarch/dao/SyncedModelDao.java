/*
 * Room queries over synced_model, which records the model rows touched by each sync id.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;

import java.util.List;

@Dao
public abstract class SyncedModelDao {

    /**
     * All six columns form the key, so REPLACE collapses only exact duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(SyncedModel syncedModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<SyncedModel> syncedModels);

    @Query("DELETE FROM synced_model WHERE sync_id = :sync_id")
    public abstract void deleteBySyncId(long sync_id);

    /**
     * The comparison is strictly less than. Given 5, the rows of syncs 1 to 4 are deleted and sync
     * 5 stays.
     */
    @Query("DELETE FROM synced_model WHERE sync_id < :sync_id")
    public abstract void deleteSyncsOlderThan(long sync_id);
}
