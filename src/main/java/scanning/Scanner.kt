package scanning

import android.bluetooth.BluetoothAdapter

/**
 * Provides the Bluetooth LE scanner of the adapter it is built with (BluetoothModule.b).
 */
class Scanner(val adapter: BluetoothAdapter?)
