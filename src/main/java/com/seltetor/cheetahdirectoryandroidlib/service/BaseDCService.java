/*
 * Unbound started service that passes every start command to handleCommand. It returns
 * START_STICKY, so Android may restart it and deliver a null intent, which handleCommand must
 * accept.
 */
package com.seltetor.cheetahdirectoryandroidlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

abstract public class BaseDCService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);

        return START_STICKY;
    }

    abstract protected void handleCommand(Intent intent);

}
