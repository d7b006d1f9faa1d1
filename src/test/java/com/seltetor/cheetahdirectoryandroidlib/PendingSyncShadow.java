package com.seltetor.cheetahdirectoryandroidlib;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/** Robolectric's content resolver has no sync manager behind isSyncPending; none is ever pending here. */
@Implements(ContentResolver.class)
public class PendingSyncShadow extends ShadowContentResolver {
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
