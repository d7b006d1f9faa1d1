/*
 * Gives its subclass one background worker. onCreate starts a HandlerThread, onStartCommand queues
 * each non-null intent as a Message, and SyncHandler passes each one to the abstract
 * onHandleIntent, one at a time in arrival order. It also provides the feedback subclasses show
 * after a failed sync: a toast on the main thread for connection problems, or a notification that
 * opens DirectoryEntryPoint.
 */
package com.seltetor.cheetahdirectoryandroidlib.directory.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint;
import com.seltetor.cheetahdirectoryandroidlib.R;

import app.launcher.AppUtils;
import app.launcher.ServiceHelper;
import preferences.PreferencesManager;
import status.SyncStatusFlags;

public abstract class IntentService2 extends Service {
    private String workerName;

    /**
     * Volatile because onCreate sets these and onStartCommand reads them; onCreate runs before
     * onStartCommand, so handler exists before enqueueIntent needs it.
     */
    private volatile SyncHandler handler;
    private volatile Looper looper;
    /**
     * Its default of false makes onStartCommand return START_NOT_STICKY, so queued intents are not
     * redelivered after the process is killed.
     */
    private boolean redeliver;

    protected PreferencesManager settings = new PreferencesManager();

    /**
     * Bound to the HandlerThread's looper, so onHandleIntent never runs on the main thread, and
     * queued intents are handled strictly one after another.
     */
    private final class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IntentService2.this.onHandleIntent((Intent) msg.obj);
        }
    }

    public IntentService2(String name) {
        super();
        workerName = name;
    }

    /**
     * Code 2, or no connection at the moment of reporting, gives a short toast; any other code
     * gives a notification. Example: code 1 while online posts the notification.
     */
    protected void reportError(int errorCode) {
        // 2 signals a missing network connection
        if (errorCode == 2 || !AppUtils.isOnline()) {
            showToast(getResources().getString(R.string.error_check_connection_toast));
        } else {
            showErrorNotification(errorCode);
        }
    }

    /**
     * The intent travels in obj, which handleMessage casts back to an Intent.
     */
    protected void enqueueIntent(Intent intent, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Sets the shown flag first; onHandleIntent clears it before the next sync. Code 2 gives the
     * connection text, 3 the stored maintenance message, and anything else the generic failure
     * text. The notification id is always 1, so a new error replaces the previous one instead of
     * stacking.
     */
    protected void showErrorNotification(int errorCode) {
        SyncStatusFlags.setErrorShown(true);

        Resources r = getResources();
        getApplicationContext();
        CharSequence contentTitle = r.getText(R.string.sync_service_error_notification_title);
        CharSequence contentText;
        if (errorCode == 2) {
            contentText = r.getText(R.string.error_check_connection);
        } else if (errorCode == 3) {
            contentText = settings.getMaintenanceMessage();
        } else {
            contentText = r.getText(R.string.sync_service_error_notification_msg);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, ServiceHelper.getChannelId())
                        .setSmallIcon(DCApplication.getInstance2().getNotificationIcon())
                        .setColor(DCApplication.getInstance2().getNotificationColor())
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true);

        Intent resultIntent = new Intent(this, DirectoryEntryPoint.class);

        // Adds the parent stack of DirectoryEntryPoint, so Back from the opened screen follows its
        // declared parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(DirectoryEntryPoint.class);
        stackBuilder.addNextIntent(resultIntent);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // API 31 and later require an explicit mutability flag on PendingIntents;
        // FLAG_UPDATE_CURRENT reuses one pending intent across notifications.
        if (Build.VERSION.SDK_INT >= 31) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, flag);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Posted to the main looper because callers run on the worker thread; the application context
     * is used so the toast does not depend on this service.
     */
    protected void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Toast.makeText(DCApplication.getInstance2(), message, Toast.LENGTH_SHORT);

                        t.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
                        t.show();
                    }
                }
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v("DCSyncService", "Synchronization service instance created.");

        // The thread name carries the worker name given to the constructor.
        HandlerThread thread = new HandlerThread("IntentService[" + workerName + "]");
        thread.start();

        looper = thread.getLooper();
        handler = new SyncHandler(looper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is not queued, so onHandleIntent never receives null from here.
        if (intent != null) {
            enqueueIntent(intent, startId);
        }

        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    protected abstract void onHandleIntent(Intent intent);

}
