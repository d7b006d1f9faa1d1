/*
 * Bound service that hands the framework the binder of a minimal account authenticator. onCreate
 * builds one Authenticator per service instance, and onBind returns its binder, so every bind
 * shares it. addAccount reports the account AccountProvider returns, hasFeatures answers false and
 * confirmCredentials returns null. editProperties, getAuthToken, getAuthTokenLabel and
 * updateCredentials throw UnsupportedOperationException.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import accounts.AccountProvider;

/**
 * Authenticator of the app's sync account type (accounts.AccountProvider, res/xml/authenticator.xml).
 * The account holds no credentials: the session lives in the app's preferences, so the framework
 * only needs the type to exist for the sync adapter to run.
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The framework calls onCreate before onBind, so authenticator is already set here.
        return authenticator.getIBinder();
    }

    /**
     * Keeps the context so addAccount can look up the account through AccountProvider.
     */
    static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        /** Adding the account from the system settings creates the app's one account. */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // The result carries the account name and type directly, with no intent for a sign-in
            // screen. When AccountProvider returns null, the Bundle comes back empty.
            Account account = AccountProvider.getAccount(context);
            Bundle result = new Bundle();
            if (account != null) {
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            }
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // The answer is false whatever features are asked for, an empty list included.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}
