package results

import android.bluetooth.le.ScanSettings

/**
 * The BLE ScanSettings provider of the scanner graph (app.scanner.di), made for this device's SDK
 * level and manufacturer: low-latency scanning, results reported at once.
 */
class ResultSource(val sdkVersion: Int, val manufacturerId: String) {

    fun get(): ScanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0)
            .build()
}
