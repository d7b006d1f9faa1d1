/*
 * Performs one automatic check-in or check-out attempt per handled intent. loadCheckInFromIntent
 * reads the registration from the intent and loads its stored check-in item and time window, and
 * it sets up the beacon region. onHandleIntent then ends the run early when there is no item or
 * the window is closed. If a beacon is required and none has been seen yet, it turns scanning on,
 * starts region monitoring and posts a timed stop. When the base class reports a beacon, it
 * re-queues the extras, and onHandleIntent runs again with foundBeacon set. That run takes the
 * other path: it submits the check-in or shows a notification, then stops. Every other method
 * reads the fields that loadCheckInFromIntent fills, so it must run first.
 */
package com.seltetor.cheetahdirectoryandroidlib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.feed.RelatedAccountsParser;
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils;

import app.launcher.AppLog;
import app.launcher.BluetoothStateHelper;
import app.launcher.ErrorLogger;
import app.launcher.ServiceHelper;

import api.ApiResponse;
import account.CheckInAccount;
import contactdata.GroupSyncChecker;
import notifier.ReminderNotifier;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AutoCheckInIntentService extends BaseBeaconAutoMonitoringService
{
    private static final String logTag = AppLog.tagFor(AutoCheckInIntentService.class);

    /**
     * Both values come from the intent and are only used to build the check-in URL in
     * submitCheckIn.
     */
    private Long contactId;
    private String token;

    private CheckInItem checkInItem;

    /**
     * Epoch-millisecond bounds set by loadCheckInFromIntent. A missing check-in time leaves start
     * and end at 0, so "now >= 0 and 0 >= now" is false. A missing check-out time becomes
     * Long.MAX_VALUE, which now never reaches, so that window stays closed too.
     */
    private long checkInStartMillis;
    private long checkInEndMillis;
    private long checkOutMillis;

    private CheckAction checkInType;

    /**
     * Created in onCreate. It carries the delayed stopRunnable that ends the run when the window
     * runs out.
     */
    private Handler handler2;
    /**
     * True only while this class has turned scanning on, so disableBeaconScanning switches off
     * only what enableBeaconScanning switched on.
     */
    private boolean monitoringStarted = false;

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            finishCheckIn();
        }
    };

    private void finishCheckIn() {
        // The pending stop is cancelled first, so a delayed stopRunnable cannot call finishCheckIn
        // a second time after an early finish.
        handler2.removeCallbacks(stopRunnable);

        stopMonitoring();

        disableBeaconScanning();

        stopSelf();
    }

    public AutoCheckInIntentService() {
        super(logTag);
    }

    /**
     * Example for CheckIn: with start=1000, end=5000 and now=3000, the method returns true; with
     * now=6000 it returns false. For any other action the window has no end, so it is open from
     * checkOutMillis onward.
     */
    private boolean isWithinCheckInWindow() {
        if (checkInItem == null || checkInType == null)
            return false;

        long currentTimeMillis = System.currentTimeMillis();

        if (checkInType == CheckAction.CheckIn) {
            if ((currentTimeMillis >= checkInStartMillis) && (checkInEndMillis >= currentTimeMillis))
                return true;
        } else {
            if (currentTimeMillis >= checkOutMillis) {
                return true;
            }
        }

        return false;
    }

    private void scheduleNextCheck() {

        if (checkInItem == null) {
            handler2.removeCallbacks(stopRunnable);
            handler2.post(stopRunnable);
        }

        long currentTimeMillis = System.currentTimeMillis();

        // Check-in monitoring stops at the window end. Example: with end = now + 60000, the stop
        // runs in 60000 ms. If the end has already passed, the stop runs after 3000 ms.
        if (checkInType == CheckAction.CheckIn) {
            long timerToEnd = 3000;
            if (checkInEndMillis >= currentTimeMillis) {
                timerToEnd = checkInEndMillis - currentTimeMillis;
            }

            handler2.removeCallbacks(stopRunnable);
            handler2.postDelayed(stopRunnable, timerToEnd);
        } else {
            // Check-out monitoring runs until five minutes after the check-out time. Example: with
            // checkOutMillis = now − 60000, the delay is 300000 − 60000 = 240000 ms.
            long timerAfterCheckOut = checkOutMillis + 300000 - currentTimeMillis;  // 5 minutes

            handler2.removeCallbacks(stopRunnable);
            handler2.postDelayed(stopRunnable, timerAfterCheckOut);
        }
    }

    private void startMonitoringFeature(Feature beaconUuidFeature) {
        // With no UUID feature for the registration, the region falls back to the application GUID
        // in startDefaultMonitoring.
        if (beaconUuidFeature == null) {
            startDefaultMonitoring();
            return;
        }

        startMonitoring(beaconUuidFeature.getValue(), null, null);
    }

    /**
     * checks if we have a checkInItem with valid start/end in this time window
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Loading also builds monitoredRegion, which connectAndMonitor needs later in this method.
        loadCheckInFromIntent(intent);

        if (checkInItem == null) {
            finishCheckIn();
            return;
        }

        if (!isWithinCheckInWindow()) {
            finishCheckIn();
            return;
        }

        startForegroundNotification();

        // On the first pass no beacon is known, so it scans and waits. After the base class
        // re-queues the extras because a beacon was seen, foundBeacon is set and the else branch
        // acts and stops the service.
        if (requiresBeaconCheck() && foundBeacon == null) {
            enableBeaconScanning();

            connectAndMonitor();

            scheduleNextCheck();
        } else {
            if (isWithinCheckInWindow()) {
                sendCheckInReminder();
            }

            finishCheckIn();
        }
    }

    @Override
    public void onBluetoothStateChanged(Intent intent) {
        // Turning Bluetooth off only stops region monitoring, and the posted stop stays scheduled.
        // Turning it back on re-checks the window and reconnects; connectAndMonitor is allowed
        // again because stopMonitoring cleared the monitoring flag.
        switch (BluetoothStateHelper.getState(intent)) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                stopMonitoring();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_ON:
                if (!isWithinCheckInWindow()) {
                    finishCheckIn();
                    return;
                }
                connectAndMonitor();
                break;
            default:
                break;
        }

    }

    /**
     * The keys match those that MyWorker puts in its notification bundle, including both ids that
     * a check-in reminder's tap needs. checkInItem must be non-null here.
     */
    public Bundle buildNotificationBundle() {
        Bundle bundle = new Bundle();

        if (checkInType == CheckAction.CheckIn) {
            bundle.putString("title", getString(R.string.checkin_autocheckin_notif_title));
            bundle.putString("subtitle", getString(R.string.checkin_autocheckin_notif_body));
        } else {
            bundle.putString("title", getString(R.string.checkin_autocheckout_notif_title));
            if (checkInItem.getType() == CheckInItem.ServerCheckInType.IN_ONLY)
                bundle.putString("subtitle", getString(R.string.checkin_attendance_recorded));
            else
                bundle.putString("subtitle", getString(R.string.checkin_autocheckout_notif_body));
        }

        bundle.putInt("reminder_type", ReminderScheduler.ReminderType.CheckIn.getValue());
        bundle.putLong("registrationId", checkInItem.getRegistrationId());
        bundle.putLong("applicationId", checkInItem.getApplicationId());

        return bundle;
    }

    public void sendCheckInReminder() {
        if (checkInItem == null) {
            return;
        }

        // Automatic-beacon items submit the check-in to the server instead of notifying. A
        // check-out notification is shown only when the item is currently marked checked in. When
        // neither condition holds, nothing is sent.
        if (checkInItem.isAutomatic_beacon()
                && (checkInType == CheckAction.CheckIn)) {
            // automatic beacon check-ins are submitted directly
            submitCheckIn(false);
        } else if ((checkInType == CheckAction.CheckIn) || (checkInItem.is_checked_in())) {
            ReminderNotifier.show(buildNotificationBundle());
        }
    }




    @Override
    public void onCreate() {
        super.onCreate();

        // Looper.myLooper() is the looper of the thread that calls onCreate. stopRunnable
        // therefore runs on that thread, not on the thread that handles intents.
        handler2 = new Handler(Looper.myLooper());

        startForegroundNotification();
    }

    public void startForegroundNotification() {
        // The foreground notification is only posted from Android O on. FLAG_IMMUTABLE is added
        // from Android S on, where PendingIntent creation requires a mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, DirectoryEntryPoint.class);

            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                flags |= PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, flags);

            String channelId = ServiceHelper.getChannelId();

            Notification notification =
                    new Notification.Builder(this, channelId)
                            .setContentTitle(DCApplication.getInstance2().getAppLabel()
                                    + " " + getString(R.string.autocheckin))
                            .setContentText(null)
                            .setSmallIcon(DCApplication.getInstance2().getNotificationIcon())
                            .setContentIntent(pendingIntent)
                            .setTicker(DCApplication.getInstance2().getAppLabel()
                                    + " " + getString(R.string.autocheckin))
                            .build();
            // This id differs from the 102 that SendUserDataIntentService returns for its own
            // foreground notification.
            int notifId = 101;
            startForeground(notifId, notification);
        }
    }




    protected boolean requiresBeaconCheck() {
        if (checkInItem == null)
            return false;

        // A beacon is needed only when the item's flag for the current action is set. Example:
        // require_check_in_beacon is true but the action is CheckOut gives false.
        return (checkInItem.isRequire_check_out_beacon() && checkInType == CheckAction.CheckOut)
                || (checkInItem.isRequire_check_in_beacon() && checkInType == CheckAction.CheckIn);
    }

    private List<CheckInAccount> accounts;
    /**
     * A first call (anotherTry=false) clears any accounts left from a previous attempt. A failed
     * first call stores the accounts the server returned and retries exactly once; a retry with no
     * stored accounts returns without sending.
     */
    public void submitCheckIn(boolean anotherTry) {
        if (checkInItem == null)
            return;

        if (!anotherTry)
            accounts = null;

        if (anotherTry && accounts == null)
            return;

        // The request is built from the process application linked to the item's applicationId. If
        // there is none, the case is logged and nothing is sent.
        RApplication processApplication = AppDatabase.shared().applicationModel().getProcessApplicationByCheckInApplicationId(
                checkInItem.getApplicationId());

        if (processApplication == null) {
            ErrorLogger.logException(new NullPointerException("processApplication = null"),
                    "checkInItem.getApplicationId() = " + checkInItem.getApplicationId());
            return;
        }

        final GroupSyncChecker groupSyncChecker = new GroupSyncChecker();
        AppDatabase db = AppDatabase.shared();

        String uidToCheck = groupSyncChecker.getGroupUid(contactId, processApplication.getGroupId());
        String ext_group_id = db.groupModel().getExtGroupId(processApplication.getGroupId());

        try {
            String url = HashUrlUtils.buildCheckInUrl(checkInItem.getRegistrationId(),
                    checkInItem.is_flex_shift(),
                    processApplication,
                    uidToCheck,
                    ext_group_id,
                    contactId,
                    token);

            HashMap<String, String> params = new HashMap<>();

            params.put("action_type", "autocheckin");

            // Account ids are joined with commas. Example: accounts with ids 7 and 9 give "7,9".
            // The parameter is left out when the list is empty.
            if (accounts != null && accounts.size() > 0) {
                String[] accIds = new String[accounts.size()];

                for (int i=0; i<accounts.size(); i++) {
                    accIds[i] = accounts.get(i).getId() + "";
                }

                params.put("account_list", TextUtils.join(",", accIds));
            }

            params.put("beacon", "Auto");
            ApiResponse<RelatedAccountsParser> response = DirectoryApi.validateUser(url, params);

            response.parse();
            // On success the item's checked-in and checked-out flags are swapped for the action
            // and saved. Later runs then see the new state, for example in sendCheckInReminder's
            // is_checked_in test.
            if (response.isSuccessful()) {
                if (checkInType == CheckAction.CheckIn) {
                    checkInItem.setIs_checked_in(true);
                    checkInItem.setIs_checked_out(false);

                    db.checkInItemModel().update(checkInItem);
                } else {
                    checkInItem.setIs_checked_in(false);
                    checkInItem.setIs_checked_out(true);

                    db.checkInItemModel().update(checkInItem);
                }
            } else {
                if (!anotherTry) {
                    // retry with the accounts the server returned
                    accounts = response.getResult().getAccounts();
                    submitCheckIn(true);
                }
            }
        } catch (HashRequestException hre) {
            if (hre.getCode() == -116) {
                String message = getString(R.string.error_check_connection);
            } else {
                String message = hre.getMessage();
            }
        } catch (CheetahException cme) {
            if (cme.getCode() == -116) {
                String message = getString(R.string.error_check_connection);
            } else {
                String message = cme.getMessage();
            }
        }
    }

    public void loadCheckInFromIntent(Intent intent){
        CTU ctu = new CTU();

        // The values read here are written back into extras. When the base class re-queues extras
        // after a beacon is found, the next run therefore gets the same contact, token and
        // registration, with -1 where they were missing.
        extras = intent.getExtras();
        if (extras == null)
            extras = new Bundle();

        contactId = intent.getLongExtra("myContactId", -1);
        extras.putLong("myContactId", contactId);

        token = intent.getStringExtra("token");
        extras.putString("token", token);

        long registrationId = intent.getLongExtra("registrationId", -1);
        extras.putLong("registrationId", registrationId);

        // The item is reset first so that an item loaded by an earlier intent does not carry over
        // when this intent has no valid registration.
        checkInItem = null;

        if (registrationId == -1)
            return;

        checkInItem = AppDatabase.shared().checkInItemModel().getCheckInItem(registrationId);

        Feature beaconUuidFeature = AppDatabase.shared().featureModel()
                .getBeaconUUIDFeatureByRegistrationId(registrationId);
        // The region is set up before the null-item check, so it exists even when no check-in item
        // is stored for this registration.
        startMonitoringFeature(beaconUuidFeature);

        if (checkInItem == null)
            return;

        Date checkInCutOff = checkInItem.getCheckInTimeUTC(ctu.yyyy_MM_dd__HHmmss__UTC);
        Date checkInEnd = checkInItem.getCheckInEndTimeUTC(ctu.yyyy_MM_dd__HHmmss__UTC);
        Date checkOutCutOff = checkInItem.getCheckOutTimeUTC(ctu.yyyy_MM_dd__HHmmss__UTC);

        // Each window comes from this item alone; a missing time keeps that window closed.
        boolean hasCheckIn = (checkInCutOff != null) && (checkInEnd != null);
        checkInStartMillis = hasCheckIn ? checkInCutOff.getTime() : 0L;
        checkInEndMillis = hasCheckIn ? checkInEnd.getTime() : 0L;
        checkOutMillis = (checkOutCutOff != null) ? checkOutCutOff.getTime() : Long.MAX_VALUE;
        checkInType = CheckAction.fromCheckInItem(checkInItem);

    }

    protected void enableBeaconScanning() {
        // Scanning is only turned on when the current item and action need a beacon.
        if (requiresBeaconCheck()) {
            BluetoothStateHelper.setScanningEnabled(true);
            monitoringStarted = true;
        }
    }

    protected void disableBeaconScanning() {
        if (monitoringStarted) {
            BluetoothStateHelper.setScanningEnabled(false);
            monitoringStarted = false;
        }
    }


}
