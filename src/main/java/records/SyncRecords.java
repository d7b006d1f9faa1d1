package records;

import androidx.preference.PreferenceManager;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

/**
 * History of directory syncs: the start of the last one (default shared preferences) and the
 * statistics of each finished one (sync_stats).
 */
public class SyncRecords {

    private static final String PREF_LAST_SYNC_START = "pref_last_directory_sync_start";

    public static void recordStart(long startStamp) {
        PreferenceManager.getDefaultSharedPreferences(DCApplication.getInstance()).edit()
                .putLong(PREF_LAST_SYNC_START, startStamp).apply();
    }

    /**
     * Start of the last directory sync, 0 when none ran.
     */
    public static long getLastStart() {
        return PreferenceManager.getDefaultSharedPreferences(DCApplication.getInstance())
                .getLong(PREF_LAST_SYNC_START, 0L);
    }

    public static void saveStats(SyncStats stats) {
        AppDatabase.shared().syncStatsModel().insert(stats);
    }
}
