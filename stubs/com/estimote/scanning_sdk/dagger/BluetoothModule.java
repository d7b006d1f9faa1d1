// Stand-in for com.estimote.scanning_sdk.dagger.BluetoothModule (Estimote scanning SDK, not on Maven
// Central): the Dagger module of the Bluetooth bindings of the scanner graph. The SDK's obfuscated
// method names are kept because the graph's factories call them: c = the BluetoothManager,
// a = its adapter (null on a device without Bluetooth), b = the LE scanner provider of that adapter.
package com.estimote.scanning_sdk.dagger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import scanning.Scanner;

public class BluetoothModule {
    private final Context context;

    public BluetoothModule(Context context) {
        this.context = context;
    }

    public BluetoothManager c() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter a(BluetoothManager bluetoothManager) {
        return bluetoothManager.getAdapter();
    }

    public Scanner b(BluetoothAdapter bluetoothAdapter) {
        return new Scanner(bluetoothAdapter);
    }
}
