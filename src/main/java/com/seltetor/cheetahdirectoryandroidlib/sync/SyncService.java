/*
 * Bound service that gives the sync framework the binder of one SyncAdapter, built from the
 * application context and kept in a static field.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync.adapter.SyncAdapter;

public class SyncService extends Service {

    private static SyncAdapter syncAdapter;

    private static final Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        // Lock and null check build the adapter once per process; onBind relies on onCreate
        // running first.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter =
                        new SyncAdapter(getApplicationContext(), false);
            }
        }
    }
}
