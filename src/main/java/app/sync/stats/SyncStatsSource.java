package app.sync.stats;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

/**
 * Timing and outcome of one directory sync, as stored in sync_stats.
 */
public interface SyncStatsSource {

    SyncStats toSyncStats();

    void reset();

    void setSuccess(boolean success);

    void markStart();

    void markEnd();
}
