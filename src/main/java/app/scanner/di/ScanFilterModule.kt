/*
 * Provides two pieces of scan configuration: a filter transformer that produces a
 * List<ScanFilter>, and a settings provider. The filter transformer is a ScanFilterSource built
 * from ten per-format transformers. The settings provider is built from the SDK level and
 * manufacturer supplied to the constructor.
 */
package app.scanner.di

import android.bluetooth.le.ScanFilter
import app.ble.filter.*
import results.ResultSource as ScanSettingsTransformerProvider
import filtering.FilterListProvider as ScanFilterTransformer

/**
 * Only provideScanSettingsProvider uses these values. ScannerSdk passes Build.VERSION.SDK_INT and
 * Build.MANUFACTURER.
 */
class ScanFilterModule(private val sdkVersion: Int, private val manufacturerId: String) {

    /**
     * Every call builds new transformers. The types and their order match those in
     * BleScannerModule.createBleScanner, so the two lists must be kept in step.
     */
    fun provideScanFilterTransformer(): ScanFilterTransformer<List<ScanFilter>> = ScanFilterSource(
            UwbFilterTransformer(FilterBuilderFactory()),
            EddystoneFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            MirrorFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            TelemetryFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            EstimoteLocationFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            NearableFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            EstimoteSecureFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            ConnectivityFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            IBeaconFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            ),
            EstimoteMeshFilterTransformer(
                    FilterBuilderFactory(),
                    ServicesUuidConfig()
            )
    )

    /**
     * The return type is inferred from the aliased ResultSource constructor. Every call creates a
     * new provider.
     */
    fun provideScanSettingsProvider() = ScanSettingsTransformerProvider(
            sdkVersion,
            manufacturerId
    )
}
