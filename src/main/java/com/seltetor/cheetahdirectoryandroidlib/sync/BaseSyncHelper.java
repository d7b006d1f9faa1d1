package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

import app.launcher.AppLog;
import app.sync2.SyncPreferences;
import app.sync2.SyncTimes;
import preferences.PreferencesManager;

/**
 * Shared state for sync runs: subclasses fill myContactId and token from the sync extras, and
 * syncState keeps the last periodic finish time between runs.
 */
public abstract class BaseSyncHelper {
    protected static final String TAG = AppLog.getTag(SyncHelper.class);

    protected Context appContext;

    protected Long myContactId;
    protected String token;
    protected PreferencesManager syncState;

    public BaseSyncHelper(Context appContext) {
        this.appContext = appContext;
        this.syncState = new PreferencesManager();
    }

    /**
     * The context is ignored; this always returns the fixed SyncTimes interval in milliseconds.
     */
    public static long getSyncInterval(Context context) {
        return SyncTimes.SYNC_INTERVAL_MILLIS;
    }

    /**
     * The app id is the authority for every ContentResolver call here, so all registrations and
     * requests must use this same value.
     */
    public static String getAuthority() {
        return DCApplication.getInstance2().getAppId();
    }

    public static void configureSync(Context context, Account account) {
        final String TAG = BaseSyncHelper.TAG;

        AppLog.debug(TAG, "Checking sync interval for " + account);

        // Determine desired sync interval (or 0 if manual updates only)
        final long interval = BaseSyncHelper.getSyncInterval(context);
        // Registration is redone only when the interval differs from the saved one.
        final long currentInterval = SyncPreferences.getCurrentSyncInterval(context);
        AppLog.debug(TAG, "Recommended sync interval " + interval + ", current " + currentInterval);

        if (interval != currentInterval) {
            AppLog.debug(TAG, "Setting up sync for account " + account + ", interval " + interval + "ms");
            // the sync interval changed, so let's update the sync registration for our account

            // indicate that we are interested in synchronizing this account
            ContentResolver.setIsSyncable(account, BaseSyncHelper.getAuthority(),
                    1); // 1 = true

            // indicate that we want the sync adapter service to be
            // automatically synced with respect to the above declared
            // authority mapping
            ContentResolver.setSyncAutomatically(account, BaseSyncHelper.getAuthority(), true);

            // An interval of zero or less means manual updates only.
            if (interval <= 0) {
                ContentResolver.removePeriodicSync(account, BaseSyncHelper.getAuthority(),
                        new Bundle());
            } else {
                // periodic sync takes the interval in seconds
                ContentResolver.addPeriodicSync(account, BaseSyncHelper.getAuthority(),
                        new Bundle(), interval / 1000L);
            }

            // The interval is saved only after registration, so an exception above leaves the old
            // value and the next call retries.
            SyncPreferences.saveCurrentSyncInterval(context, interval);

        } else {
            AppLog.debug(TAG, "No need to update sync interval.");
        }
    }

    /**
     * syncResult may be null, so nothing is counted then.
     */
    protected void recordIoException(SyncResult syncResult) {
        if (syncResult != null && syncResult.stats != null) {
            ++syncResult.stats.numIoExceptions;
        }
    }

    public static class AuthException extends RuntimeException {
    }


}
