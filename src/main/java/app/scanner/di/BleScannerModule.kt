/*
 * Builds a BleScanner from the given Bluetooth adapter, converters taken from the settings
 * provider, and a ScanFilterSource made of ten filter transformers. Nothing is cached, so every
 * call builds a fresh object graph. Each transformer gets its own new FilterBuilderFactory, and
 * every one except the Uwb transformer also gets its own new ServicesUuidConfig, so no helper
 * instance is shared between transformers.
 */
package app.scanner.di

import android.bluetooth.BluetoothAdapter
import app.ble.filter.*
import ble.BleScanner
import app.scanner.impl.BleScannerImpl
import results.ResultSource as ScanSettingsTransformerProvider

class BleScannerModule {

    /**
     * The adapter is nullable and is passed on unchanged. scanSettingsTransformerProvider.get() is
     * called once per call here. The ten transformers are the same types, in the same order, as in
     * ScanFilterModule.provideScanFilterTransformer, but they are separate instances, so a change
     * to one list has to be repeated in the other.
     */
    fun createBleScanner(
        adapter: BluetoothAdapter?,
        scanSettingsTransformerProvider: ScanSettingsTransformerProvider
    ): BleScanner =
            BleScannerImpl(
                    adapter = adapter,
                    converters = scanSettingsTransformerProvider.get(),
                    filterSourceTransformer = ScanFilterSource(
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
            )
}
