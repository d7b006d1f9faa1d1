/*
 * Declares two registration methods, one for a scanner factory and one for a packet provider
 * service.
 */
package app.scanner.di

import com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory
import com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService

interface ScannerInjector {

        fun registerBluetoothScannerFactory(bluetoothScannerFactory: EstimoteBluetoothScannerFactory)
        fun registerPacketProviderService(packetProvider: PacketProviderWrapperService)
}
