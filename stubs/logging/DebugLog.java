// Stand-in for the Estimote core SDK 1.x debug log (internal, renamed, not on Maven Central):
// log(isError, message) writes to the Android log.
package logging;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "BeaconSDK";

    private DebugLog() {
    }

    public static void log(boolean isError, String message) {
        if (isError)
            Log.e(TAG, message);
        else
            Log.d(TAG, message);
    }
}
