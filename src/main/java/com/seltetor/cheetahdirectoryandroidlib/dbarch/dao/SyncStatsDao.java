/*
 * Room queries that record one row per sync run in sync_stats and read back the newest row.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

@Dao
public abstract class SyncStatsDao implements IRemovable {

    /**
     * startStamp is the key, so a second insert with the same start replaces the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(SyncStats syncStats);

    /**
     * The row with the highest startStamp wins. Returns null when the table is empty.
     */
    @Query("  SELECT sync_stats.*  FROM sync_stats  ORDER BY sync_stats.startStamp DESC LIMIT 1 ")
    public abstract SyncStats getLastSyncStats();

    @Query("DELETE FROM sync_stats")
    public abstract void removeAllData();
}
