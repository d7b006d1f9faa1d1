package accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

/**
 * The device account the sync framework runs the app's sync adapter for. Its type is the
 * application id plus ".account"; the manifest's account authenticator and sync adapter XML must
 * name the same type.
 */
public final class AccountProvider {
    public static final String ACCOUNT_NAME = "Directory";

    private AccountProvider() {
    }

    public static String getAccountType() {
        return DCApplication.getInstance().getAppId() + ".account";
    }

    /**
     * The app's account, added on first use. Null when the account manager refuses to add it (no
     * authenticator for the type).
     */
    public static Account getAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(getAccountType());
        if (accounts.length > 0) {
            return accounts[0];
        }
        Account account = new Account(ACCOUNT_NAME, getAccountType());
        try {
            if (manager.addAccountExplicitly(account, null, null)) {
                return account;
            }
        } catch (SecurityException e) {
            Log.e("AccountProvider", "Cannot add the sync account", e);
        }
        return null;
    }
}
