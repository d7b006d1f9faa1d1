package com.seltetor.cheetahdirectoryandroidlib;

import app.launcher.AppUtils;
import preferences.PreferencesManager;

/**
 * Per-contact and one-time flags of the navigation screen, kept in the app's preferences.
 */
public final class AppPreferences {

    private AppPreferences() {
    }

    /** Records that a sync has completed for the contact. */
    public static void setSynced(Long contactId, boolean synced) {
        new PreferencesManager().setContactFlag(contactId, synced);
    }

    /** The info dialog is only offered before the contact's first completed sync. */
    public static boolean wasInfoDialogShown(Long contactId) {
        return new PreferencesManager().getContactFlag(contactId);
    }

    public static boolean shouldShowInfoDialog() {
        return new PreferencesManager().shouldShowInitialDialog();
    }

    public static void setShowInfoDialog(boolean show) {
        new PreferencesManager().setShowInitialDialog(show);
    }

    /** The user data was last sent more than 48 hours ago. */
    public static boolean shouldSendUserData() {
        return AppUtils.shouldSendUserData(new PreferencesManager());
    }

    /** Records this sign-in for the upload that is about to start. */
    public static void clearSendUserData() {
        new PreferencesManager().incrementUserDataUpload();
    }
}
