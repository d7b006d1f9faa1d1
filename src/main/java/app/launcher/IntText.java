package app.launcher;

/**
 * Error-code suffix for messages, e.g. " (code -115)".
 */
public final class IntText {

    private IntText() {
    }

    public static String format(int errorCode) {
        return AppUtils.formatErrorCode(errorCode);
    }
}
