package app.launcher;

import android.util.Log;

/**
 * Log tags and log lines of the app. (Feed-link opening, app lookups and nav titles are other
 * helpers that only share this name in their own packages.)
 */
public final class AppLog {

    private static final String PREFIX = "cd_";
    /** Android refuses log tags longer than 23 characters on older releases. */
    private static final int MAX_TAG_LENGTH = 23;
    private static final String DEFAULT_TAG = "CheetahDirectory";

    private AppLog() {
    }

    public static String tagFor(Class<?> cls) {
        String tag = PREFIX + cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static String tag(Class<?> cls) {
        return tagFor(cls);
    }

    public static String tagOf(Class<?> cls) {
        return tagFor(cls);
    }

    public static String getTag(Class<?> cls) {
        return tagFor(cls);
    }

    public static String makeTag(Class<?> cls) {
        return tagFor(cls);
    }

    public static String makeLogTag(Class<?> cls) {
        return tagFor(cls);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        Log.d(DEFAULT_TAG, message);
    }
}
