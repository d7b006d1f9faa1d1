package app.scanner.di

import android.bluetooth.le.ScanFilter
import app.beacon.scan.BeaconScanner
import app.scanner.antenna.AntennaBiasCorrection
import app.scanner.antenna.AntennaBiasCorrectionFactory
import app.scanner.factory.BeaconScannerFactory
import app.scanner.factory.BluetoothLeScannerProvider
import app.scanner.factory.ScannerFactoryImpl
import app.scanner.settings.ScanSettingsTransformerProvider
import app.scanner.transformer.ScanFilterTransformer

class ScannerConfigModule(
    private val sdkVersion: Int,
    private val manufacturerId: String,
    private val deviceModel: String
) {

    /**
     * Arguments are passed to ScannerFactoryImpl by position, so their order must match its
     * constructor.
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
     * The scanner variant is picked from the sdkVersion given to this module, not from a value
     * read at call time.
     */
    fun provideEstimoteScanner(scannerFactory: BeaconScannerFactory): BeaconScanner =
            scannerFactory.create(sdkVersion)

    /**
     * The correction depends on both manufacturer and device model. A new factory is made on every
     * call.
     */
    fun provideAntennaBiasCorrection(): AntennaBiasCorrection =
            AntennaBiasCorrectionFactory().create(manufacturerId, deviceModel)
}
