// Stand-in for the Estimote core SDK 1.x requirements checker (obfuscated class a_2 =
// SystemRequirementsChecker, not on Maven Central). b(activity) = checkWithDefaultDialogs: when
// Bluetooth is off it asks the system to turn it on. Returns whether Bluetooth is on now.
package com.estimote.coresdk.common.requirements;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public final class a_2 {
    private a_2() {
    }

    public static boolean b(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || activity == null)
            return false;
        if (!adapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return false;
        }
        return true;
    }
}
