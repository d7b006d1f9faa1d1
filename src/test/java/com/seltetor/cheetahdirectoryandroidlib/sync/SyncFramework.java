/*
 * Delivers syncs to the app's sync adapter as the system would. runRequested and runPeriodic read
 * the app's account and the authority, then pass extras to run(). run() resolves the service for
 * the SyncAdapter action in the app's package, binds it and calls startSync with a context
 * callback. It then turns the main looper until onFinished delivers a result or about 15 s pass.
 * The calling uid is set to the system's for the call and reset afterwards.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.ContentResolver;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import accounts.AccountProvider;

import static org.robolectric.Shadows.shadowOf;

/** The phone's SyncManager for the tests: delivers a sync the app requested to the sync adapter its manifest names. */
public final class SyncFramework {

    /** Runs the last requested sync (null when none was requested) and returns its result. */
    public static SyncResult runRequested(Context context) throws Exception {
        Account account = AccountProvider.getAccount(context);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, BaseSyncHelper.getAuthority());
        // Zero means nothing was requested since the last run; resetting it makes a second call
        // return null until the app requests again.
        if (status.syncRequests == 0) return null;
        status.syncRequests = 0;
        return run(context, account, status.syncExtras);
    }

    /** Runs the periodic sync the app registered (null when none is registered). */
    public static SyncResult runPeriodic(Context context) throws Exception {
        Account account = AccountProvider.getAccount(context);
        java.util.List<android.content.PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, BaseSyncHelper.getAuthority());
        // Runs only the first registered periodic sync, with a copy of its extras.
        return syncs.isEmpty() ? null : run(context, account, new Bundle(syncs.get(0).extras));
    }

    private static SyncResult run(Context context, Account account, Bundle extras) throws Exception {
        String authority = BaseSyncHelper.getAuthority();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        // onBind gives the adapter's binder, used below as an ISyncAdapter.
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        CountDownLatch done = new CountDownLatch(1);
        SyncResult[] out = new SyncResult[1];
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the adapter serves only the system's SyncManager
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() { }
            @Override public void onFinished(SyncResult result) { out[0] = result; done.countDown(); }
        }, authority, account, extras);
        // Up to 150 waits of 100 ms, about 15 s, turning the main looper between them; on timeout
        // out[0] stays null and null is returned.
        for (int i = 0; i < 150 && !done.await(100, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Later calls must not run with the system uid.
        ShadowBinder.reset();
        // Runs what the adapter posted while finishing, such as its broadcasts, before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }
}
