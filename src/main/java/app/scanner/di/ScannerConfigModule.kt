/*
 * Holds the device's SDK level, manufacturer and model. It uses them to create the scanner
 * factory, the BeaconScanner made by that factory, and an antenna bias correction matched to the
 * device.
 */
package app.scanner.di

import android.bluetooth.le.ScanFilter
import app.beacon.scan.BeaconScanner
import antenna.AntennaBiasCorrection
import app.scanner.antenna.AntennaBiasCorrectionFactory
import scanning.ScanSource as BeaconScannerFactory
import scanning.Scanner as BluetoothLeScannerProvider
import app.scanner.factory.ScannerFactoryImpl
import results.ResultSource as ScanSettingsTransformerProvider
import filtering.FilterListProvider as ScanFilterTransformer

class ScannerConfigModule(
    private val sdkVersion: Int,
    private val manufacturerId: String,
    private val deviceModel: String
) {

    /**
     * The factory gets the BLE scanner provider, the settings provider and the filter transformer,
     * in that order.
     */
    fun provideScannerFactory(
        bluetoothLeScannerProvider: BluetoothLeScannerProvider,
        scanSettingsTransformerProvider: ScanSettingsTransformerProvider,
        scanFiltersTransformer: ScanFilterTransformer<List<ScanFilter>>
    ): BeaconScannerFactory =
            ScannerFactoryImpl(
                    bluetoothLeScannerProvider,
                    scanSettingsTransformerProvider,
                    scanFiltersTransformer
            )

    /**
     * The SDK level given to the constructor decides which scanner the factory creates. Each call
     * asks the factory again.
     */
    fun provideScanInput(scannerFactory: BeaconScannerFactory): BeaconScanner =
            scannerFactory.create(sdkVersion)

    /**
     * Each call makes a new AntennaBiasCorrectionFactory and picks the correction from the
     * manufacturer and model strings.
     */
    fun provideAntennaBiasCorrection(): AntennaBiasCorrection =
            AntennaBiasCorrectionFactory().create(manufacturerId, deviceModel)
}
