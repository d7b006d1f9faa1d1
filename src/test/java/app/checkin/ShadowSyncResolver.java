package app.checkin;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no sync-manager service behind ContentResolver.isSyncPending (it throws a
 * NullPointerException there); this answers "nothing pending", as the device does when no sync
 * is queued. Everything else stays Robolectric's ShadowContentResolver.
 */
@Implements(ContentResolver.class)
public class ShadowSyncResolver extends ShadowContentResolver {
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
