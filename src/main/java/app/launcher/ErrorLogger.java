/*
 * Sends every public entry point, many of them aliases, to record. record builds one line of text
 * and writes it to logcat together with the throwable. When a Firebase app exists in the process,
 * it also sends the report to Crashlytics. A given message replaces the throwable's own text in
 * that line, and a code is appended after it.
 */
package app.launcher;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

import java.io.File;

/**
 * Reports caught exceptions: to logcat and, once Firebase is set up in the process, as non-fatal
 * reports to Firebase Crashlytics.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void e(Throwable t) {
        record(t, null, null);
    }

    public static void log(Throwable t) {
        record(t, null, null);
    }

    public static void report(Throwable t) {
        record(t, null, null);
    }

    public static void logError(Throwable t) {
        record(t, null, null);
    }

    public static void logException(Throwable t) {
        record(t, null, null);
    }

    public static void logError(Throwable t, String message) {
        record(t, message, null);
    }

    public static void logError(String message, Throwable t) {
        record(t, message, null);
    }

    public static void logException(String message, Throwable t) {
        record(t, message, null);
    }

    public static void logException(Throwable t, String message) {
        record(t, message, null);
    }

    public static void logExceptionWithMessage(Throwable t, String message) {
        record(t, message, null);
    }

    public static void logCaughtException(Throwable t, String message) {
        record(t, message, null);
    }

    public static void logCaughtExceptionWithCode(Throwable t, String message, int code) {
        record(t, message, code);
    }

    public static void logSyncException(Throwable t, String message, int code) {
        record(t, message, code);
    }

    /** The exception with its causes and stack trace, as text. */
    public static String describe(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** The app's database file (shared from the debug menu). */
    public static File getErrorDatabaseFile() {
        DCApplication app = DCApplication.getInstance();
        // Returns the path of the database the application names, whether or not the file exists
        // yet.
        return app.getDatabasePath(app.getDatabaseName());
    }

    private static void record(Throwable t, String message, Integer code) {
        // Example: message "sync" with code 5 gives "sync (code 5)"; no message and a null
        // throwable give "null".
        String text = message == null ? String.valueOf(t) : message;
        if (code != null) {
            text = text + " (code " + code + ")";
        }
        Log.e(TAG, text, t);
        // FirebaseCrashlytics.getInstance needs an initialised FirebaseApp, so until one exists
        // reporting stops at logcat.
        if (FirebaseApp.getApps(DCApplication.getInstance()).isEmpty()) {
            return;
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (code != null) {
            // Crashlytics keys are session-wide, so this code also stays on later reports until it
            // is overwritten.
            crashlytics.setCustomKey("error_code", code);
        }
        if (message != null) {
            // The text goes in as a breadcrumb only when a message was given; otherwise the
            // exception report carries the details.
            crashlytics.log(text);
        }
        if (t != null) {
            crashlytics.recordException(t);
        }
    }
}
