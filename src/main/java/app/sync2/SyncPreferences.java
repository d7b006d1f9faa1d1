package app.sync2;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.launcher.AppLog;

public class SyncPreferences {
    /**
     * Keys for the default shared preferences; renaming one orphans values already stored under
     * it.
     */
    private final static String PREF_CUR_SYNC_INTERVAL = "pref_cur_sync_interval";
    private final static String PREF_FIRST_SYNC_LAUNCHED = "pref_first_sync_launched";
    private final static String PREF_LAST_SYNC_ATTEMPTED = "pref_last_sync_attempted";

    static {
        AppLog.makeLogTag(SyncPreferences.class);
    }

    /**
     * Saves flag indicating the first sync has launched.
     */
    public static void markFirstSyncLaunched(Context ctx) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(PREF_FIRST_SYNC_LAUNCHED, true).apply();
    }

    /**
     * Saves time the last sync attempt launched.
     */
    public static void saveLastSyncAttempted(Context ctx) {
        // Stores wall-clock milliseconds, which move if the device clock is changed.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(PREF_LAST_SYNC_ATTEMPTED,
                SystemUtils.currentTimeMillis(ctx)).apply();
    }

    /**
     * Gets the current sync interval.
     *
     * @param ctx A context object.
     * @return The current sync interval, or 0 if none was saved.
     */
    public static long getCurrentSyncInterval(Context ctx) {
        // A return of 0 means no interval was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(PREF_CUR_SYNC_INTERVAL, 0L);
    }

    /**
     * Sets the current sync interval.
     */
    public static void saveCurrentSyncInterval(Context ctx, long interval) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(PREF_CUR_SYNC_INTERVAL, interval).apply();
    }

}
