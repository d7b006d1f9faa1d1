/*
 * Runs a scheduled WorkManager job and branches on the "launch_auto_checkin" input flag. When the
 * flag is set, it copies the contact, token and check-in ids into a Bundle and starts
 * AutoCheckInIntentService through ServiceHelper. Otherwise it builds a title, subtitle and
 * reminder-type bundle and hands it to ReminderNotifier.
 */
package com.seltetor.cheetahdirectoryandroidlib.reminders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity;
import com.seltetor.cheetahdirectoryandroidlib.service.AutoCheckInIntentService;
import com.orhanobut.logger.Logger;

import app.launcher.AppLog;
import app.launcher.ServiceHelper;
import notifier.ReminderNotifier;

public class MyWorker extends Worker {

    public static final String logTag = AppLog.tagFor(MyWorker.class);

    public MyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        // A missing key reads as false, so a job without the flag always takes the notification
        // branch.
        boolean isAutoCheckin = data.getBoolean("launch_auto_checkin", false);

        if (isAutoCheckin) {

            Log.d(logTag, "received job auto checkin job");
            Logger.d("received job auto checkin job");

            Bundle bundle2 = new Bundle();
            // Missing ids become -1. AutoCheckInIntentService treats a registrationId of -1 as "no
            // check-in item" and finishes straight away.
            bundle2.putLong("myContactId", data.getLong("myContactId", -1));
            bundle2.putString("token", data.getString("token"));

            bundle2.putLong("registrationId", data.getLong("registrationId", -1));
            bundle2.putString("tag", data.getString("tag"));
            bundle2.putBoolean("launch_auto_checkin", data.getBoolean("launch_auto_checkin", false));
            bundle2.putLong("applicationId", data.getLong("applicationId", -1));
            bundle2.putInt("reminder_type", data.getInt("reminder_type", -1));

            ServiceHelper.startService(getApplicationContext(), NavigationActivity.defaultName(),
                    AutoCheckInIntentService.class, bundle2);

        } else {

            String title = data.getString("title");
            String subtitle = data.getString("subtitle");
            // A job with no reminder_type falls back to the AppSubItem value. That value is also
            // what fromValue receives in the log message below.
            int intType = data.getInt("reminder_type", ReminderScheduler.ReminderType.AppSubItem.getValue());

            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("subtitle", subtitle);
            b.putInt("reminder_type", intType);
            // A check-in reminder's tap opens its check-in screen, which needs both ids.
            b.putLong("registrationId", data.getLong("registrationId", -1));
            b.putLong("applicationId", data.getLong("applicationId", -1));

            String msg = "received job title: " + title + " subtitle: " + subtitle +
                    " type: " + ReminderScheduler.ReminderType.fromValue(intType);
            Log.v(logTag, msg);
            Logger.d(msg);

            ReminderNotifier.show(b);
        }

        // Success is returned from both branches, so WorkManager never retries this job because of
        // what the started service or notifier does.
        return Result.success();
    }
}
