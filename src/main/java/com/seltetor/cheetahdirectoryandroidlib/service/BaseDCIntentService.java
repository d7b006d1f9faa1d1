/*
 * Template for one-shot intent services that report their outcome as a local broadcast.
 * onHandleIntent reads the caller's receiver tag, resets success and errorMsg, and runs the
 * subclass's performWork. It then broadcasts a result intent built by buildResultIntent. Any
 * Exception thrown by performWork is caught and turned into a failure broadcast that carries the
 * exception message. On Android O and later, onCreate puts the service in the foreground using the
 * notification id the subclass supplies.
 */
package com.seltetor.cheetahdirectoryandroidlib.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

import app.launcher.AppLog;
import app.launcher.ServiceHelper;

import tasks.ResultType;

abstract public class BaseDCIntentService extends IntentService {

    private static final String logTag = AppLog.tagFor(BaseDCIntentService.class);

    /**
     * These fields are per-request state. onHandleIntent resets them because the same instance can
     * handle several intents in a row.
     */
    protected boolean success = true;
    protected String errorMsg;
    protected String receiver;

    public BaseDCIntentService(String name) {
        super(name);
    }

    protected String getServiceName() {
        return this.getClass().getName();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int notifId = getNotificationId();

            String channelId = ServiceHelper.getChannelId();
            Notification notification =
                    new Notification.Builder(this, channelId)
                            .setContentTitle(DCApplication.getInstance2().getAppLabel())
                            .setContentText(null)
                            .setSmallIcon(DCApplication.getInstance2().getNotificationIcon())
                            .setTicker(DCApplication.getInstance2().getAppLabel())
                            .build();
            startForeground(notifId, notification);
        }
    }

    public static void startIntentService(Context context, final String receiver,
                                          Class cls) {
        ServiceHelper.startService(context, receiver, cls, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();

        // With a null intent, receiver keeps the value from the previous request.
        if (intent != null) {
            receiver = intent.getStringExtra("receiver");
        }

        success = true;
        errorMsg = null;
        try {
            performWork(intent);

            broadcastResult();
        } catch (Exception e) {
            // getMessage can be null. buildResultIntent then leaves out error_msg, and is_success
            // alone signals the failure.
            errorMsg = e.getMessage();
            broadcastFailure(e);
        }
    }

    protected void broadcastFailure(final Exception e) {
        success = false;

        Intent bundleIntent = buildResultIntent();

        LocalBroadcastManager.getInstance(this).sendBroadcast(bundleIntent);
    }

    abstract protected int getNotificationId();

    abstract protected ResultType getTaskType();

    /**
     * Listeners match on the application's broadcast action and tell results apart by task_type,
     * service_name and receiver.
     */
    public Intent buildResultIntent() {
        Intent bundleIntent = new Intent();

        bundleIntent.setAction(DCApplication.getInstance2().getBroadcastAction());
        bundleIntent.putExtra("is_success", success);
        bundleIntent.putExtra("task_type", getTaskType());
        bundleIntent.putExtra("service_name", getServiceName());
        bundleIntent.putExtra("receiver", receiver);

        if (errorMsg != null)
            bundleIntent.putExtra("error_msg", errorMsg);

        return bundleIntent;
    }

    protected void broadcastResult() {
        Intent bundleIntent = buildResultIntent();

        LocalBroadcastManager.getInstance(this).sendBroadcast(bundleIntent);
    }

    abstract protected void performWork(Intent intent);

}
