package com.seltetor.cheetahdirectoryandroidlib;

import preferences.PreferencesManager;

/**
 * Ends a partial sign-in, so the wizard starts again from the registration step.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /** Drops the stored contact id and token. */
    public static void reset() {
        new PreferencesManager().clearSession();
        BaseCheetahHostActivity.token = null;
    }
}
