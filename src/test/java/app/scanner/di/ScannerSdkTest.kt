/*
 * Checks, by reading private fields through reflection, how EstimoteBluetoothScannerFactory wires
 * its scan use cases: every per-format use case shares one scanner source, while each keeps its
 * own RSSI smoother cache. The factory is built first; then Robolectric creates
 * PacketProviderWrapperService, whose use cases and result handler are compared by identity with
 * the factory's, so both must draw on one object graph.
 */
package app.scanner.di

import app.scanner.usecase.ScanUseCasesImpl
import com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory
import com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ScannerSdk's graph injected into the scanner factory and the packet provider service. */
@RunWith(RobolectricTestRunner::class)
class ScannerSdkTest {
    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException; isAccessible lets a private field be read.
     */
    private fun field(o: Any, name: String): Any =
        o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test fun injection_buildsUseCasesOnOneSharedScanner_andSharesGraphWithService() {
        val factory = EstimoteBluetoothScannerFactory(RuntimeEnvironment.getApplication())
        // The cast to ScanUseCasesImpl exposes the per-format use cases.
        val useCases = factory.scanUseCases as ScanUseCasesImpl
        assertNotNull(factory.scanResultHandler)
        assertNotNull(factory.bleScanner)

        // one scanner feeds every format; each format has its own RSSI cache
        val scanner = field(useCases.iBeaconScanUseCase, "scannerSource")
        // The iBeacon use case is the reference; the other five formats must point at the same
        // scanner instance.
        for (u in listOf(useCases.eddystoneUidScanUseCase, useCases.estimoteLocationScanUseCase,
                useCases.estimoteMirrorScanUseCase, useCases.estimoteTelemetryBV2ScanUseCase, useCases.estimoteSecureScanUseCase))
            assertSame(scanner, field(u, "scannerSource"))
        assertNotSame(field(useCases.iBeaconScanUseCase, "rssiSmootherCache"),
                field(useCases.eddystoneUidScanUseCase, "rssiSmootherCache"))

        // create() runs the service's onCreate before its fields are read.
        val service = Robolectric.buildService(PacketProviderWrapperService::class.java).create().get()
        assertSame(useCases, service.scanUseCases)
        assertSame(factory.scanResultHandler, service.scanResultHandler)
    }
}
