package status;

import android.os.Binder;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

import app.sync.stats.SyncStatsTracker;

/**
 * What a client bound to the directory sync service can read: the last error code (0 for none)
 * and the statistics of the last finished sync.
 */
public class SyncBinder extends Binder {
    private volatile int error;
    private volatile SyncStats lastStats;

    public void setError(int code) {
        error = code;
    }

    public void clearError() {
        error = 0;
    }

    public int getError() {
        return error;
    }

    public boolean hasError() {
        return error != 0;
    }

    public void publishStats(SyncStatsTracker tracker) {
        lastStats = tracker.toSyncStats();
    }

    public SyncStats getLastStats() {
        return lastStats;
    }
}
