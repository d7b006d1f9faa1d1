package com.seltetor.cheetahdirectoryandroidlib;

import preferences.PreferencesManager;

/**
 * Session queries of the entry screen, answered from the stored preferences.
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    /** The stored contact id, or null when none is stored. */
    public static Long getSavedContactId() {
        Long id = new PreferencesManager().getContactId();
        return id == null || id < 0 ? null : id;
    }

    /** Whether an activated session (an API token) is stored. */
    public static boolean isDetailShown() {
        return new PreferencesManager().hasApiToken();
    }

    /** A login code was requested and is waiting to be entered. */
    public static boolean needsActivation() {
        return new PreferencesManager().hasActivation();
    }

    public static String getMaintenanceMessage() {
        return new PreferencesManager().getMaintenanceMessage();
    }

    /** Whether the app refuses to go on without reaching the server. */
    public static boolean needsConnection() {
        return !DCApplication.getInstance2().isOfflineAllowed();
    }
}
