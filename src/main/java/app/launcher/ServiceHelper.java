package app.launcher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Starts the app's intent services and owns the notification channel their foreground and error
 * notifications use.
 */
public final class ServiceHelper {

    private ServiceHelper() {
    }

    /** Id of the app's service channel, created on first use (Android 8+). */
    public static String getChannelId() {
        DCApplication app = DCApplication.getInstance();
        String id = app.getAppId() + ".services";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(id) == null) {
                nm.createNotificationChannel(new NotificationChannel(id,
                        app.getString(R.string.launcher_service_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return id;
    }

    /**
     * Starts the service with the extras and the name of the screen that receives its result
     * ("receiver"); in the foreground on Android 8+, where the services post their notification.
     */
    public static void startService(Context context, String receiver, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("receiver", receiver);
        ContextCompat.startForegroundService(context, intent);
    }
}
