package app.scanner.impl

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanSettings
import app.ble.filter.ScanFilterSource
import ble.BleScanner

/**
 * The BLE scanner facade: the adapter (null when the device has none), the settings and the
 * filter source it scans with.
 */
class BleScannerImpl(
    val adapter: BluetoothAdapter?,
    val converters: ScanSettings,
    val filterSourceTransformer: ScanFilterSource
) : BleScanner
