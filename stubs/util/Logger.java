// Stand-in for the Estimote core SDK 1.x internal logger (renamed, not on Maven Central): writes to
// the Android log.
package util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "BeaconSDK";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
