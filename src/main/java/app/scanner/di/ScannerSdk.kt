/*
 * Keeps one process-wide ScannerSdk. Constructing it builds the Dagger component from eight
 * modules, using the Context and Build values. initialize must run before either register method.
 * Those methods forward to the component, and they throw IllegalStateException if no instance has
 * been stored.
 */
package app.scanner.di

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory
import com.estimote.scanning_sdk.dagger.BluetoothModule
import com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService

/**
 * Initializes ScannerSdk and provides public interface to the Dagger components from outside the SDK
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScannerSdk private constructor(context: Context) {

    /**
     * The component is built once per instance, in the constructor. ScannerConfigModule and
     * ScanFilterModule read Build.VERSION.SDK_INT and Build.MANUFACTURER here, so they get the
     * same values.
     */
    private val component = ScannerComponent
            .builder()
            .configModule(ScanCallbackModule())
            .bluetoothModule(BluetoothModule(context))
            .filterModule(ScanUseCaseCombiner())
            .serviceModule(
                    ScannerConfigModule(
                            sdkVersion = Build.VERSION.SDK_INT,
                            manufacturerId = Build.MANUFACTURER,
                            deviceModel = Build.MODEL
                    )
            )
            .appModule(UseCaseModule())
            .scanModule(ScanFilterModule(Build.VERSION.SDK_INT, Build.MANUFACTURER))
            .utilModule(BleScannerModule())
            .build()

    companion object {

        // This stays null until the first initialize call and is never cleared afterwards.
        private var instance: ScannerSdk? = null

        private fun getInstanceOrNull() = instance

        private fun requireInstance(): ScannerSdk {
            return getInstanceOrNull() ?: throw IllegalStateException("Dagger needs to be initialized first!")
        }

        private fun storeInstance(scannerSdk: ScannerSdk) {
            instance = scannerSdk
        }

        // Only the first call constructs an instance. Later calls return that same instance and
        // ignore the Context they are given.
        fun initialize(applicationContext: Context): ScannerSdk {
            val scannerSdk = getInstanceOrNull()
            return scannerSdk ?: ScannerSdk(applicationContext).also {
                storeInstance(it)
            }
        }

        /**
         * See @see [ScannerInjector.registerBluetoothScannerFactory]
         */
        fun registerBluetoothScannerFactory(bluetoothScannerFactory: EstimoteBluetoothScannerFactory) {
            // If initialize has not been called, requireInstance throws before the component is
            // reached.
            requireInstance().component.registerBluetoothScannerFactory(bluetoothScannerFactory)
        }

        /**
         * See @see [ScannerInjector.registerPacketProviderService]
         */
        fun registerPacketProviderService(packetProviderWrapperService: PacketProviderWrapperService) {
            // This needs the same earlier initialize call as registerBluetoothScannerFactory.
            requireInstance().component.registerPacketProviderService(packetProviderWrapperService)
        }


    }
}
