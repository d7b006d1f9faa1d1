package app.launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Bluetooth state for beacon check-in. The check-in screen and the auto check-in service say when
 * they monitor beacons; while either does, the user is told when Bluetooth goes off (monitoring
 * pauses) and comes back on.
 */
public final class BluetoothStateHelper {

    /** A check-in screen monitors beacons. */
    private static volatile boolean screenMonitoring = false;
    /** The auto check-in service scans for beacons. */
    private static volatile boolean serviceScanning = false;

    private BluetoothStateHelper() {
    }

    /** The new state carried by an ACTION_STATE_CHANGED broadcast (BluetoothAdapter.STATE_*). */
    public static int getState(Intent intent) {
        return intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
    }

    public static int getBluetoothState(Intent intent) {
        return getState(intent);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Set by the check-in screen while it monitors beacons. */
    public static void setMonitoring(boolean monitoring) {
        screenMonitoring = monitoring;
    }

    /** Set by the auto check-in service while it scans for beacons. */
    public static void setScanningEnabled(boolean enabled) {
        serviceScanning = enabled;
    }

    private static boolean isMonitoring() {
        return screenMonitoring || serviceScanning;
    }

    public static void onTurningOn() {
        if (isMonitoring()) {
            toast(R.string.launcher_bluetooth_on);
        }
    }

    public static void onTurningOff() {
        if (isMonitoring()) {
            toast(R.string.launcher_bluetooth_off);
        }
    }

    private static void toast(final int text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(DCApplication.getInstance(), text, Toast.LENGTH_LONG).show());
    }
}
