package com.seltetor.cheetahdirectoryandroidlib;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's ContentResolver shadow plus ContentResolver.isSyncPending, which it lacks (the real one
 * needs the system's content service): a sync is pending once it was requested for the account and authority.
 */
@Implements(ContentResolver.class)
public class SyncPendingShadow extends ShadowContentResolver {
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return getStatus(account, authority, false) != null && getStatus(account, authority).syncRequests > 0;
    }
}
