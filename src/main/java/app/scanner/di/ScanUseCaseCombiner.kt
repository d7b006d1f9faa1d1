/*
 * Collects sixteen separately built scan use cases into one ScanUseCases object. They cover
 * iBeacon, Eddystone UID, location, mesh, connectivity, nearable, UWB, mirror, six telemetry
 * variants, a merged telemetry holder and secure packets. The method does no work of its own: each
 * argument goes straight into a ScanUseCasesImpl. ScannerSdk hands an instance of this class to
 * the component builder.
 */
package app.scanner.di

import app.beacon.scan.ConnectivityScanUseCase
import app.beacon.scan.EddystoneUidScanUseCase
import app.beacon.scan.IBeaconScanUseCase
import app.beacon.scan.LocationScanUseCase
import app.beacon.scan.MeshScanUseCase
import app.beacon.scan.MirrorScanUseCase
import app.beacon.scan.NearableScanUseCase
import app.beacon.scan.SecureScanUseCase
import app.beacon.scan.TelemetryAV0ScanUseCase
import app.beacon.scan.TelemetryAV1ScanUseCase
import app.beacon.scan.TelemetryAV2ScanUseCase
import app.beacon.scan.TelemetryBV0ScanUseCase
import app.beacon.scan.TelemetryBV1ScanUseCase
import app.beacon.scan.TelemetryBV2ScanUseCase
import app.beacon.scan.TelemetryMergerHolder
import app.beacon.scan.UwbScanUseCase
import usecases.ScanUseCases
import app.scanner.usecase.ScanUseCasesImpl

/**
 * The class has no state, so one instance can produce any number of ScanUseCases objects.
 */
class ScanUseCaseCombiner {

    /**
     * The arguments are passed by name, so reordering the parameters here or in ScanUseCasesImpl
     * cannot swap two use cases of the same type. Two parameter types differ from their names:
     * LocationScanUseCase feeds estimoteLocationScanUseCase, and TelemetryMergerHolder feeds
     * estimoteTelemetryFullScanUseCase.
     */
    fun combineScanUseCases(
        iBeaconScanUseCase: IBeaconScanUseCase,
        eddystoneUidScanUseCase: EddystoneUidScanUseCase,
        estimoteLocationScanUseCase: LocationScanUseCase,
        estimoteMeshScanUseCase: MeshScanUseCase,
        estimoteConnectivityScanUseCase: ConnectivityScanUseCase,
        estimoteNearableScanUseCase: NearableScanUseCase,
        estimoteUwbScanUseCase: UwbScanUseCase,
        estimoteMirrorScanUseCase: MirrorScanUseCase,
        estimoteTelemetryAV0ScanUseCase: TelemetryAV0ScanUseCase,
        estimoteTelemetryAV1ScanUseCase: TelemetryAV1ScanUseCase,
        estimoteTelemetryAV2ScanUseCase: TelemetryAV2ScanUseCase,
        estimoteTelemetryBV0ScanUseCase: TelemetryBV0ScanUseCase,
        estimoteTelemetryBV1ScanUseCase: TelemetryBV1ScanUseCase,
        estimoteTelemetryBV2ScanUseCase: TelemetryBV2ScanUseCase,
        estimoteTelemetryFullScanUseCase: TelemetryMergerHolder,
        estimoteSecureScanUseCase: SecureScanUseCase
    ): ScanUseCases = ScanUseCasesImpl(
        iBeaconScanUseCase = iBeaconScanUseCase,
        eddystoneUidScanUseCase = eddystoneUidScanUseCase,
        estimoteLocationScanUseCase = estimoteLocationScanUseCase,
        estimoteMeshScanUseCase = estimoteMeshScanUseCase,
        estimoteConnectivityScanUseCase = estimoteConnectivityScanUseCase,
        estimoteNearableScanUseCase = estimoteNearableScanUseCase,
        estimoteUwbScanUseCase = estimoteUwbScanUseCase,
        estimoteMirrorScanUseCase = estimoteMirrorScanUseCase,
        estimoteTelemetryAV0ScanUseCase = estimoteTelemetryAV0ScanUseCase,
        estimoteTelemetryAV1ScanUseCase = estimoteTelemetryAV1ScanUseCase,
        estimoteTelemetryAV2ScanUseCase = estimoteTelemetryAV2ScanUseCase,
        estimoteTelemetryBV0ScanUseCase = estimoteTelemetryBV0ScanUseCase,
        estimoteTelemetryBV1ScanUseCase = estimoteTelemetryBV1ScanUseCase,
        estimoteTelemetryBV2ScanUseCase = estimoteTelemetryBV2ScanUseCase,
        estimoteTelemetryFullScanUseCase = estimoteTelemetryFullScanUseCase,
        estimoteSecureScanUseCase = estimoteSecureScanUseCase
    )
}
