/*
 * Runs directory synchronization on the worker thread that IntentService2 supplies. onHandleIntent
 * reads flags from the intent extras, plus the stored contact id and API token, and checks
 * connectivity and server maintenance. It then decides whether the last start is recent enough to
 * skip the request. performSync wraps runSync with the session's in-progress flag and with timing
 * on the shared SyncStatsTracker, then saves the stats and reports any failure through the base
 * class. runSync builds a ServerSyncClient and a SyncExecutor and sends any exception, as an error
 * code, to the binder, the job, Crashlytics and analytics.
 */
package com.seltetor.cheetahdirectoryandroidlib.directory.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.sync.SyncExecutor;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.launcher.AppUtils;
import preferences.AppSession;
import preferences.PreferencesManager;
import app.sync.stats.SyncStatsTracker;
import status.SyncBinder;
import status.SyncStatusFlags;
import com.seltetor.cheetahdirectoryandroidlib.feed.ApiResultImpl;
import records.SyncRecords;

public class DCSyncService extends IntentService2 {
    private static final String TAG = "DirectorySyncService";
    /**
     * There is one tracker per service instance; performSync resets it each time, and its start
     * stamp drives the skip check in onHandleIntent.
     */
    private SyncStatsTracker syncState;
    private final SyncBinder binder;
    /**
     * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
     */
    private final long TIME_WINDOW_MILLIS = 15 * 60 * 1000;

    public DCSyncService() {
        super("DCSyncService");
        binder = new SyncBinder();
        syncState = new SyncStatsTracker();
    }

    /**
     * Returns 0 on success, 2 when offline before any work starts, and 1 on any exception; the
     * detailed error code goes to the binder and the job, not into the return value.
     */
    private int runSync(Long contactId, String token, boolean clearBroadcastCache, boolean resyncIfNoChanges) {
        int errorCode;
        int result = 1;
        SyncExecutor job = null;

        // 2 signals a missing network connection
        if (!AppUtils.isOnline()) {
            return 2;
        }

        try {
            ServerSyncClient client = new ServerSyncClient(contactId, token);
            job = new SyncExecutor(contactId, token, client, syncState, getApplicationContext(), clearBroadcastCache, resyncIfNoChanges);
            // The start is recorded before execute, so a run that fails still leaves a start
            // record.
            SyncRecords.recordStart(syncState.getStartStamp());
            job.execute();
            SyncStatusFlags.setSyncSuccess(true);
            result = 0;
        } catch (Exception e) {
            syncState.setSuccess(false);
            SyncStatusFlags.setSyncSuccess(false);

            Log.e(TAG, "Failed to run synchronization", e);

            // Every failure that is not a CheetahException collapses to -1, so such failures
            // cannot be told apart by code.
            if (e instanceof CheetahException) {
                errorCode = ((CheetahException) e).getCode();
            } else {
                errorCode = -1;
            }

            // -116 is the code onHandleIntent sets for a missing connection, and failures with
            // that code are not sent to Crashlytics.
            if (errorCode != -116) {
                // The contact id passed in may be null; the stored one is tried so the crash
                // report can still carry an id.
                if (null == contactId) {
                    contactId = new PreferencesManager().getContactId();
                }
                if (contactId != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("contactId", contactId.longValue());
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // job is null when the client or the job could not be built.
            if (job != null) {
                job.setErrorCode(errorCode);
            }
            binder.setError(errorCode);

            String errorMessage = e.getMessage();
            // -115 gets a fixed timeout text in place of the exception message; for any other code
            // the generic text is used only when the message is null.
            if (errorCode == -115) {
                errorMessage = "API server timeout (server doesn't respond or request takes too long";
            }
            else if (errorMessage == null) {
                errorMessage = "unknown API request error";
            }

            AnalyticsHelper.reportError(TAG, errorMessage, e);
        }
        return result;
    }

    /**
     * Resets and starts the tracker and marks the session as syncing while runSync runs. The
     * finally block clears that mark and stops the timer even if runSync throws. Stats are then
     * saved, with a failed save only logged, and a nonzero result is shown to the user through
     * reportError.
     */
    private void performSync(Long contactId, String token, boolean clearCache, boolean forceFullSync) {
        int errorCode;
        boolean wasError = true;
        syncState.reset();
        syncState.markStart();

        AppSession.setSyncInProgress(true);
        try {
            errorCode = runSync(contactId, token, clearCache, forceFullSync);
            wasError = errorCode != 0;
        } finally {
            AppSession.setSyncInProgress(false);
            syncState.markEnd();
        }

        // Saving comes after markEnd, so the stored stats include the end of the run.
        try {
            SyncRecords.saveStats(syncState.toSyncStats());
        } catch (Exception e) {
            Log.e(TAG, "Failed to store synchronization data");
        }

        Log.v(TAG, "Synchronization time: " + syncState.getDuration() + " ms");

        if (wasError) {
            reportError(errorCode);
        }
    }

    /**
     * Returns early on the do-nothing extra; a null extras bundle becomes an empty one, so every
     * flag reads false. When offline the binder gets -116, and during server maintenance it gets
     * -117, and no sync runs. Otherwise flags and cached API results are cleared before the time
     * check. The finally block clears the syncing flag on every path, including the early return.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            PreferencesManager settings = new PreferencesManager();

            Bundle b = intent.getExtras();
            if (b == null) {
                b = new Bundle();
            }

            boolean nothingToDo = b.getBoolean("do-nothing", false);
            Long contactId = settings.getContactId();
            String token = PreferencesManager.getDecryptedApiToken();
            boolean forceSync = b.getBoolean("force-sync");
            boolean broadcast = b.getBoolean("sync-reload");
            boolean resyncIfNoChanges = b.getBoolean("full-resync");
            // Read before performSync resets the tracker, so it reflects the previous run on this
            // service instance.
            long startStamp = syncState.getStartStamp();

            if (nothingToDo) {
                return;
            }

            boolean needToWork = true;

            if (!AppUtils.isOnline()) {
                binder.setError(-116);
                needToWork = false;
            } else {
                if (AppUtils.getServerInfo().maintenance) {
                    binder.setError(-117);
                    needToWork = false;
                }
            }

            if (needToWork) {

                SyncStatusFlags.setSyncing(true);
                // The error flag is cleared here; showErrorNotification sets it again if this sync fails.
                SyncStatusFlags.setErrorShown(false);

                binder.clearError();
                ApiResultImpl.clearResults();

                // Syncs when forced, when no start was recorded, or when the last start is older
                // than the window. A start 20 minutes ago syncs; one 10 minutes ago (600000 ms <
                // 900000 ms) is skipped as up to date unless forced.
                if (forceSync || (startStamp == 0) || (startStamp + TIME_WINDOW_MILLIS < System.currentTimeMillis())) {

                    performSync(contactId, token, broadcast, resyncIfNoChanges);
                    // Stats are published only when a sync actually ran; a skipped request leaves
                    // the binder's earlier stats in place.
                    binder.publishStats(syncState);

                } else {
                    Log.i(TAG, "Synchronization request ignored, sync up-to-date");
                }
            }
        }
        finally {
            SyncStatusFlags.setSyncing(false);
        }

    }

    /**
     * Overrides the base class's null binder so clients can bind and read error codes and stats.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }
}
