package state;

/**
 * Identifies a dialog, so its button clicks can be routed back to the screen that asked for it.
 */
public enum DialogType {
    CAMERA_GO_TO_SETTINGS,
    CAMERA_RATIONALE,
    CHECKIN_ALREADY_CHECKED_OUT,
    CHECKIN_INFO,
    CHECKIN_PLEASE_CHECK_OUT,
    CHECKIN_SURE,
    CODE_EXPIRED
}
