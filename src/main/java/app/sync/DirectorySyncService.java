/*
 * Runs a full directory sync against the server and reports the outcome to the user. startSync
 * creates a fresh SyncStatsTracker and calls doSync, which reads flags from the extras bundle.
 * doSync gives up early when asked to do nothing, when offline or during maintenance; otherwise it
 * runs performSync if forced or if the last sync started over fifteen minutes ago. performSync
 * brackets runSync with the session's in-progress flag and the tracker's start and end marks,
 * saves stats, and on error shows a toast or a notification. syncState must be created by
 * startSync before any of this runs.
 */
package app.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.ServerSyncClient;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncExecutor;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import app.launcher.AppUtils;
import app.launcher.ServiceHelper;
import app.launcher.ErrorLogger;

import app.sync.stats.SyncStatsTracker;

import preferences.AppSession;
import preferences.PreferencesManager;

import com.seltetor.cheetahdirectoryandroidlib.feed.ApiResultImpl;
import records.SyncRecords;

import status.SyncStatusFlags;

public class DirectorySyncService {

    private Context context;

    private SyncHelper syncHelper;

    private Bundle extras;

    /**
     * Created fresh by each startSync call; performSync and runSync read and update it, so doSync
     * must not run before startSync.
     */
    private SyncStatsTracker syncState;

    public DirectorySyncService(Context context, Bundle extras, SyncHelper syncHelper) {
        this.context = context;
        this.extras = extras;
        this.syncHelper = syncHelper;
    }

    // returns 0 on success, 1 on failure, 2 when there is no connection
    private int runSync(Long myContactId, String token, boolean isForce, boolean forceFull) {

        //return if no connection available
        if (!AppUtils.isNetworkAvailable()) {
            return 2;
        }

        int error = 0;
        SyncExecutor syncExecutor = null;
        try {

            syncExecutor = new SyncExecutor(
                    myContactId,
                    token,
                    new ServerSyncClient(myContactId, token),
                    syncState,
                    DCApplication.getInstance2().getApplicationContext(),
                    isForce, forceFull, syncHelper
            );

            // Recorded before execute, so the start is stored even if the sync then throws.
            SyncRecords.recordStart(syncState.getStartStamp());

            //start actual synchronization
            syncExecutor.execute();

            SyncStatusFlags.setSyncSuccess(true);

        } catch (Exception e) {

            syncState.setSuccess(false);
            SyncStatusFlags.setSyncSuccess(false);

            error = 1;
            Log.e("DirectorySyncService", "Failed to run synchronization", e);

            // Any exception that is not a CheetahException keeps the generic code -6; a
            // CheetahException supplies its own code.
            int code = -6;

            if (e instanceof CheetahException) {
                code = ((CheetahException) e).getCode();
            }

            // -116 is the no-connection code, which is not logged
            if (code != -116) {
                ErrorLogger.logSyncException(e, "At doSync 196", code);
            }

            if (syncExecutor != null) {
                // syncExecutor is null here only when building it or its ServerSyncClient threw.
                syncExecutor.setErrorCode(code);
            }

            syncHelper.broadcastError(context, SyncHelper.SyncType.Periodic, code);

            String message = e.getMessage();
            // -115 gets a fixed timeout message; other codes use the exception message, or a
            // generic text when that is null.
            if (code == -115) {
                message = "API server timeout (server doesn't respond or request takes too long";
            } else {
                if (message == null) {
                    message = "unknown API request error";
                }
            }

            AnalyticsHelper.reportError("DirectorySyncService", message, e);
        }

        return error;
    }

    private void performSync(Long myContactId, String token, boolean isForce, boolean forceFull) {
        syncState.reset();
        syncState.markStart();

        AppSession.setSyncInProgress(true);

        boolean hasError;
        int errorCode;

        // If runSync throws, the finally block still clears the in-progress flag and marks the
        // end, and the exception then skips stats saving.
        try {
            errorCode = runSync(myContactId, token, isForce, forceFull);
            hasError = (errorCode != 0);
        } finally {
            AppSession.setSyncInProgress(false);
            syncState.markEnd();
        }

        try {
            // Stats are saved after each attempted sync, success or failure; a storage error is
            // only logged.
            SyncRecords.saveStats(syncState.toSyncStats());
        } catch (Exception e) {
            Log.e("DirectorySyncService", "Failed to store synchronization data");
        }

        long dur = syncState.getDuration();
        Log.v("DirectorySyncService", "Synchronization time: " + dur + " ms");

        // Codes 1 and 2 reach reportError; 0 does not.
        if (hasError) {
            reportError(errorCode);
        }
    }

    /**
     * Always returns false; the sync's outcome is reported through status flags, broadcasts, a
     * toast or a notification instead.
     */
    public boolean startSync() {

        //Resetting counters
        syncState = new SyncStatsTracker();

        doSync(extras);

        return false;
    }

    protected Resources getResources2() {
        return DCApplication.getInstance2().getResources();
    }

    protected void doSync(Bundle extras) {

        try {

            new PreferencesManager();

            Bundle bundle = (extras != null) ? extras : new Bundle();

            boolean doNothing = bundle.getBoolean("do-nothing", false);
            // Missing keys read as 0, null or false, so an empty bundle gives an unforced sync for
            // contact id 0.
            Long myContactId = bundle.getLong("myContactId");
            String token = bundle.getString("token");
            boolean isForce = bundle.getBoolean("force-sync");
            boolean isSyncReload = bundle.getBoolean("sync-reload");
            boolean forceFull = bundle.getBoolean("full-resync");

            long lastSynced = SyncRecords.getLastStart();

            // do-nothing exits without broadcasting anything or touching the status flags.
            if (doNothing) {
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                // Offline and maintenance states are broadcast as -116 and -117 and return before
                // the syncing flag is set.
                syncHelper.broadcastError(context, SyncHelper.SyncType.Periodic, -116);
                return;
            }

            if (AppUtils.getServerStatus().maintenance) {
                syncHelper.broadcastError(context, SyncHelper.SyncType.Periodic, -117);
                return;
            }

            // The finally block clears this flag on every exit from the try, including the early
            // returns above.
            SyncStatusFlags.setSyncing(true);
            SyncStatusFlags.setErrorShown(false);
            ApiResultImpl.clearResults();

            // do sync only if forced or the last sync is older than 15 minutes
            boolean doSync;
            doSync = forceFull || isSyncReload || isForce;
            if (!doSync) {
                doSync = lastSynced == 0; //never synced
                if (!doSync) {
                    // 900000 ms is 15 minutes: with a last start at time t, a request at t+600000
                    // is ignored, and one at t+960000 syncs.
                    doSync = (lastSynced + 900000L) < System.currentTimeMillis();
                    if (!doSync) {
                        Log.i("DirectorySyncService", "Synchronization request ignored, sync up-to-date");
                    }
                }
            }

            if (doSync) {
                // performSync receives isSyncReload as its isForce argument; force-sync only
                // bypasses the age check above.
                performSync(myContactId, token, isSyncReload, forceFull);
            }

        } finally {
            SyncStatusFlags.setSyncing(false);
        }
    }

    protected void reportError(int error) {
        // A no-connection code, or a network lost by the time of reporting, shows a short toast
        // instead of a notification.
        if (error == 2 || !AppUtils.isNetworkAvailable()) {
            Resources r = getResources2();
            showToast(r.getString(R.string.error_check_connection_toast));
        } else {
            showErrorNotification(error);
        }
    }

    protected void showErrorNotification(int error) {
        SyncStatusFlags.setErrorShown(true);

        Resources r = getResources2();
        PreferencesManager preferencesManager = new PreferencesManager();

        Context context = DCApplication.getInstance2();

        CharSequence title = r.getText(R.string.sync_service_error_notification_title);
        CharSequence message;
        // reportError never passes 2 here, because that case goes to the toast; 3 shows the stored
        // maintenance message.
        if (error == 2) {
            message = r.getText(R.string.error_check_connection);
        } else if (error == 3) {
            message = preferencesManager.getMaintenanceMessage();
        } else {
            message = r.getText(R.string.sync_service_error_notification_msg);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, ServiceHelper.getChannelId())
                        .setSmallIcon(DCApplication.getInstance2().getNotificationIcon())
                        .setColor(DCApplication.getInstance2().getNotificationColor())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true);

        Intent resultIntent = new Intent(context, DirectoryEntryPoint.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(DirectoryEntryPoint.class);
        stackBuilder.addNextIntent(resultIntent);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // API 31 and higher require a mutability flag on PendingIntents, so FLAG_IMMUTABLE is
        // added there.
        if (android.os.Build.VERSION.SDK_INT >= 31) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, flags);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a later error notification replace an earlier one instead of
        // stacking.
        nm.notify(1, builder.build());
    }

    protected void showToast(final String message) {

        // Posting to the main looper lets this be called from a thread without a looper, which a
        // Toast needs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(DCApplication.getInstance2(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }


}
