/*
 * Drives account sync through Android's ContentResolver. The static request methods pack a
 * SyncType code, manual and expedited flags and session data (contact id and token) into an extras
 * bundle and ask the framework to sync; the framework later hands that bundle to performSync2.
 * performSync2 maps the type to an ordered list of step numbers and runs each step's syncer with
 * the same extras. It ORs their change flags, re-checks the periodic interval, and broadcasts
 * start and finish intents. A failing step is logged and counted, and the remaining steps still
 * run.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.Logger;

import app.launcher.AppLog;
import app.launcher.ErrorLogger;
import app.sync.CalendarSyncer;
import app.sync.CheckInSyncer;
import app.sync.DirectorySyncService;
import app.sync.FeedSyncer;
import app.sync.ProfileSyncTask;
import app.sync2.SyncPreferences;
import app.ui.ScreenView;
import accounts.AccountProvider;
import preferences.PreferencesManager;
import status.SyncStatusFlags;

import java.util.Date;

public class SyncHelper extends BaseSyncHelper {

    /**
     * Step codes read by performSync2: 0 directory, 1 feed, 2 calendar, 3 check-in, 4 profile
     * update. Everything runs 0 to 3 in order; step 4 is reached only through ProfileVMSUpdate.
     */
    private final int[] allSteps = new int[]{
            0,
            1,
            2,
            3
    };

    /**
     * Periodic syncs refresh the directory only.
     */
    private final int[] periodicSteps = new int[]{
            0
    };

    /**
     * Array order is execution order, so calendar runs before check-in and feed comes last.
     */
    private final int[] appSubItemsSteps= new int[] {
            2,//calendar
            3,//checkin
            1,//feed
    };

    private final int[] feedSteps= new int[] {
            1
    };

    private final int[] calendarSteps= new int[] {
            2,
            3
    };

    /**
     * Same steps as calendarSteps in reverse order, so check-in data syncs first.
     */
    private final int[] checkInSteps= new int[] {
            3,
            2
    };

    private final int[] profileSteps= new int[] {
            4
    };

    /**
     * Sends the type's int code and the caller's error code under the app's sync-error action;
     * receivers must read the same extra keys.
     */
    public void broadcastError(Context context, SyncType syncType, int errCode) {
        Intent syncError = new Intent(DCApplication.getInstance2().getSyncErrorAction());
        syncError.putExtra("sync_type", syncType.getValue());
        syncError.putExtra("error_code", errCode);
        context.sendBroadcast(syncError);
    }

    public SyncHelper(Context appContext) {
        super(appContext);
    }

    /**
     * Turns sync off for the account by marking it unsyncable and dropping its periodic schedule;
     * a later requestSyncNow makes it syncable again. With no account it only logs.
     */
    public static void cancelSync(Context context) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");
        if (account != null) {
            // indicate that we DO NOT want the sync adapter service to be
            // automatically synced with respect to the above declared
            // authority mapping
            ContentResolver.setIsSyncable(account, BaseSyncHelper.getAuthority(),
                    0); // 0 = false

            ContentResolver.removePeriodicSync(account, BaseSyncHelper.getAuthority(),
                    new Bundle());
        } else {
            AppLog.debug(TAG, "Can't cancel sync -- no chosen account.");
        }
    }

    /**
     * All seven SyncType constants have a case, so default is reached only by a constant added
     * without one, which then runs the periodic steps.
     */
    private int[] getStepsFor(SyncType type) {
        int[] steps;
        switch (type) {
            case Everything:
                steps = allSteps;
                break;
            case Periodic:
                steps = periodicSteps;
                break;
            case FeedOnly:
                steps = feedSteps;
                break;
            case CalendarOnly:
                steps = calendarSteps;
                break;
            case CheckInOnly:
                steps = checkInSteps;
                break;
            case AppSubItemsAndCheckInItems:
                steps = appSubItemsSteps;
                break;
            case ProfileVMSUpdate:
                steps = profileSteps;
                break;
            default:
                steps = periodicSteps;
                break;

        }
        return steps;
    }

    /**
     * A null context is reported as syncing, so callers treat it as busy. A pending sync is only
     * logged; the result reflects only an active one.
     */
    public static boolean isSyncing(Context context) {
        if (context == null) {
            return true;
        }
        Account account = AccountProvider.getAccount(context);
        if (ContentResolver.isSyncPending(account, BaseSyncHelper.getAuthority())) {
            AppLog.debug(TAG, "Warning: sync is PENDING.");
        }
        boolean active = ContentResolver.isSyncActive(account, BaseSyncHelper.getAuthority());
        if (active) {
            AppLog.debug(TAG, "Warning: sync is PENDING.");
        }
        return active;
    }

    /**
     * Prospective users skip steps 1 to 4 in performSync2. Empty account data counts as not
     * prospective, so every step runs.
     */
    private static boolean isProspective() {
        UserAccountData data = UserAccountData.instance();
        if (data.isEmpty()) {
            return false;
        }
        return data.getOverallStatus() == UserAccountData.ProspectiveStatus.Prospective;
    }

    /**
     * Requests manual synchronization of {@link SyncType#CalendarOnly} data with the server.
     */
    public static void requestCalendarSync(Context context, Bundle sessionData) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.CalendarOnly);
    }

    /**
     * Requests manual synchronization of {@link SyncType#CheckInOnly} data with the server.
     */
    public static void requestCheckInSync(Context context, Bundle sessionData) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.CheckInOnly);
    }

    /**
     * Requests full synchronization of data with the server.
     */
    public static void requestFullSync(Context context, Bundle sessionData) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.Everything);
    }

    /**
     * Requests manual synchronization of feed data with the server.
     */
    public static void requestFeedSync(Context context, Bundle sessionData) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.FeedOnly);
    }

    /**
     * Unlike requestFeedSync, the contact id and token come from the screen, so
     * loadSessionFromBundle falls back to stored account data only if the token is null.
     */
    public static void requestFeedSyncForUser(ScreenView view) {
        Bundle sessionData = new Bundle();
        sessionData.putLong("myContactId", view.getMyContactId());
        sessionData.putString("token", view.getToken());

        Account account = AccountProvider.getAccount(view.getActivity());
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.FeedOnly);
    }

    /**
     * Picks the narrowest type covering the flags: both flags give AppSubItemsAndCheckInItems,
     * which also runs the feed step. With neither flag nothing is requested.
     */
    public static void requestUserSync(ScreenView view, boolean calendar, boolean checkIn) {
        if (view == null) return;
        Account account = AccountProvider.getAccount(view.getActivity());
        Bundle sessionData = new Bundle();
        sessionData.putLong("myContactId", view.getMyContactId());
        sessionData.putString("token", view.getToken());

        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        if (calendar && checkIn) {
            requestSyncNow(account, sessionData, SyncType.AppSubItemsAndCheckInItems);
        } else if (calendar) {
            requestSyncNow(account, sessionData, SyncType.CalendarOnly);
        } else if (checkIn) {
            requestSyncNow(account, sessionData, SyncType.CheckInOnly);
        }
    }

    /**
     * Common path for every request method. Session data is copied first, so the sync_type and
     * flag keys written after it win over any same keys in it.
     */
    private static void requestSyncNow(Account account, Bundle sessionData, SyncType type) {
        if (account != null) {
            AppLog.debug(TAG, "Requesting manual sync for account " + account.name);
            Bundle bundle = new Bundle();
            if (sessionData != null) {
                bundle.putAll(sessionData);
            }
            // Manual and expedited ask the framework to ignore sync settings and backoff and to
            // run this request ahead of queued ones.
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            bundle.putInt("sync_type", type.getValue());
            // Re-enables automatic and syncable state, which cancelSync may have switched off; for
            // an unsyncable account the request would not run.
            ContentResolver.setSyncAutomatically(account, BaseSyncHelper.getAuthority(), true);
            ContentResolver.setIsSyncable(account, BaseSyncHelper.getAuthority(),
                    1); // 1 = true

            // Pending and active states are only logged; the request is made regardless.
            if (ContentResolver.isSyncPending(account, BaseSyncHelper.getAuthority())) {
                AppLog.debug(TAG, "Warning: sync is PENDING.");
            }
            if (ContentResolver.isSyncActive(account, BaseSyncHelper.getAuthority())) {
                AppLog.debug(TAG, "Warning: sync is PENDING.");
            }

            ContentResolver.requestSync(account,
                    BaseSyncHelper.getAuthority(), bundle);
        } else {
            AppLog.debug(TAG, "Can't request manual sync -- no chosen account.");
        }
    }

    /**
     * Requests manual synchronization of main data with the server.
     */
    public static void requestPeriodicRefresh(Context context, Bundle sessionData) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual data refresh.");

        requestSyncNow(account, sessionData, SyncHelper.SyncType.Periodic);
    }

    public static void requestProfileUpdate(Context context) {
        Account account = AccountProvider.getAccount(context);
        AppLog.debug(TAG, "Requesting manual Tournaments data refresh.");

        requestSyncNow(account, null, SyncHelper.SyncType.ProfileVMSUpdate);
    }

    public void broadcastStep(Context context, SyncType type, String syncStepName) {
        Intent syncError = new Intent(DCApplication.getInstance2().getSyncStepFinishedAction());
        syncError.putExtra("sync_step_name", syncStepName);
        syncError.putExtra("sync_type", type.getValue());
        context.sendBroadcast(syncError);
    }

    /**
     * Sends the finish broadcast with all_syncs_finished false; performSync2 itself sends true.
     */
    public void broadcastSyncResult(Context context, SyncType type, boolean anyChanges) {
        broadcastSyncFinished(context, type, anyChanges, false);
    }

    public void broadcastSyncFinished(Context context, SyncType type,
                                      boolean anyChanges, boolean allSyncsFinished) {
        Intent syncFinished = new Intent(DCApplication.getInstance2().getSyncFinishedAction());
        syncFinished.putExtra("data_changed", anyChanges);
        syncFinished.putExtra("sync_type", type.getValue());
        syncFinished.putExtra("all_syncs_finished", allSyncsFinished);
        context.sendBroadcast(syncFinished);
    }

    public void broadcastSyncStart(Context context, SyncType type) {
        Intent syncStarted = new Intent(DCApplication.getInstance2().getSyncStartedAction());
        syncStarted.putExtra("sync_type", type.getValue());
        context.sendBroadcast(syncStarted);
    }

    /**
     * Fills myContactId and token from the extras, falling back to stored account data. getLong
     * returns a primitive 0 when the key is absent, so myContactId is never null here and the
     * fallback runs only when the token is missing. With empty account data the token stays null,
     * and performSync2 then returns false.
     */
    private void loadSessionFromBundle(Bundle bundle) {
        myContactId = bundle.getLong("myContactId");
        token = bundle.getString("token", null);
        if (myContactId == null || token == null) {
            UserAccountData data = UserAccountData.instance();
            if (data.isEmpty()) {
                return;
            }
            myContactId = data.getMyContactId();
            token = PreferencesManager.decryptToken(data.getEncryptedToken());

            // Writing the values back into the bundle lets every syncer built from these extras
            // see the same session.
            bundle.putLong("myContactId", myContactId);
            bundle.putString("token", token);
        }
    }

    /**
     * Returns whether any step reported changed data. syncResult may be null; errors are counted
     * on it only when it is present.
     */
    public boolean performSync2(@Nullable SyncResult syncResult, Account account, Bundle extras, Context providerContext) {
        // Every request method adds at least sync_type and the manual flag, so an empty bundle
        // marks a framework-triggered periodic run. This check must come before
        // loadSessionFromBundle, which adds keys to extras.
        if (extras.isEmpty()) {
            Date last = syncState.getLastPeriodicFinishTime();
            if (last != null) {
                Date now = new Date();
                long msSince = now.getTime() - last.getTime();
                // skip periodic syncs that come less than five minutes after the last one
                if (msSince < 5 * 60 * 1000L) {
                    SyncStatusFlags.setSyncActive(false);
                    SyncStatusFlags.setSyncPending(false);
                    return false;
                }
            }
        }

        SyncType syncType;
        int argInt = extras.getInt("sync_type", -1);

        loadSessionFromBundle(extras);

        if (myContactId == null || token == null) {
            return false;
        }

        // A missing type reads as -1, which fromValue maps to null, and the sync then falls back
        // to Everything.
        syncType = SyncType.fromValue(argInt);
        if (syncType == null) {
            syncType = SyncType.Everything;
        }

        broadcastSyncStart(providerContext, syncType);
        AppLog.info(TAG, "Performing sync for account: " + account);

        SyncPreferences.saveLastSyncAttempted(appContext);
        final long start = System.currentTimeMillis();
        boolean anyChanges = false;

        int[] stepsToPerform = getStepsFor(syncType);

        // Each step runs in its own try block, so one failing syncer is logged and counted while
        // the remaining steps still run.
        for (int step : stepsToPerform) {

            try {
                boolean res = false;
                switch (step) {
                    case 0:
                        res = new DirectorySyncService(providerContext, extras, this).startSync();
                        break;
                    case 1:/* feed syncer */
                        // continue here targets the for loop, skipping this step without touching
                        // anyChanges.
                        if (isProspective()){
                            continue;
                        }
                        res = new FeedSyncer(providerContext, extras).syncFeed();
                        break;
                    case 2:/* calendar */
                        if (isProspective()){
                            continue;
                        }
                        res = new CalendarSyncer(providerContext, extras).syncCalendar();
                        break;
                    case 3: /* checkin */
                        if (isProspective()){
                            continue;
                        }
                        res = new CheckInSyncer(providerContext, extras).syncCheckIn();
                        break;

                    case 4: /* profile update */
                        if (isProspective()){
                            continue;
                        }
                        res = new ProfileSyncTask(providerContext, extras).execute();
                        break;
                }

                // OR keeps anyChanges true once any step has reported changes.
                anyChanges |= res;

            } catch (Throwable e) {
                e.printStackTrace();

                Logger.e(e, "in performSync()");
                ErrorLogger.logError("SyncHelper in performSync()", e);
                AppLog.error(TAG, "Error performing remote sync.");
                // Adds to numIoExceptions on the result, whatever the cause; nothing is counted
                // when syncResult or its stats are null.
                recordIoException(syncResult);
                FirebaseCrashlytics.getInstance().recordException(e);
            }


        }

        final long time = System.currentTimeMillis() - start;
        AppLog.info(TAG, "End of sync (" +
                (anyChanges ? "data changed" : "no data change") + ") Duration: " + time);

        // Re-registers the periodic schedule only if the recommended interval differs from the
        // stored one.
        BaseSyncHelper.configureSync(appContext, account);

        // The first-sync flag is set only after a run that changed data.
        if (anyChanges) {
            SyncPreferences.markFirstSyncLaunched(appContext);
        }

        broadcastSyncFinished(providerContext, syncType, anyChanges, true);

        // Stored after the finish broadcast; the five-minute gate at the top of this method reads
        // this time.
        syncState.setLastPeriodicFinishTime(new Date());

        return anyChanges;
    }


    public enum SyncType {
        Everything(0),
        FeedOnly(1),
        CalendarOnly(2),
        CheckInOnly(3),
        Periodic(4),
        AppSubItemsAndCheckInItems(5),
        ProfileVMSUpdate(6);

        private int value;

        SyncType(int value) {
            this.value = value;
        }

        /**
         * Negative codes, such as the -1 default for a missing extra, give null. Any unknown
         * non-negative code gives Everything instead: 9 matches no constant and maps to
         * Everything.
         */
        public static SyncType fromValue(int value) {
            if (value < 0) {
                return null;
            }

            for (SyncType type : SyncType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return Everything;
        }

        public int getValue() {
            return value;
        }
    }


}
