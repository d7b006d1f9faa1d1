/*
 * Bundles sixteen scan use cases, each one a constructor property, into one ScanUseCases object.
 * It adds no behaviour beyond holding them, so callers reach each packet kind's use case through
 * its property.
 */
package app.scanner.usecase

import app.beacon.scan.*
import usecases.ScanUseCases

/**
 * The full-telemetry property is typed TelemetryMergerHolder rather than a scan use case type,
 * unlike the other fifteen.
 */
class ScanUseCasesImpl(
    val iBeaconScanUseCase: IBeaconScanUseCase,
    val eddystoneUidScanUseCase: EddystoneUidScanUseCase,
    val estimoteLocationScanUseCase: LocationScanUseCase,
    val estimoteMeshScanUseCase: MeshScanUseCase,
    val estimoteConnectivityScanUseCase: ConnectivityScanUseCase,
    val estimoteNearableScanUseCase: NearableScanUseCase,
    val estimoteUwbScanUseCase: UwbScanUseCase,
    val estimoteMirrorScanUseCase: MirrorScanUseCase,
    val estimoteTelemetryAV0ScanUseCase: TelemetryAV0ScanUseCase,
    val estimoteTelemetryAV1ScanUseCase: TelemetryAV1ScanUseCase,
    val estimoteTelemetryAV2ScanUseCase: TelemetryAV2ScanUseCase,
    val estimoteTelemetryBV0ScanUseCase: TelemetryBV0ScanUseCase,
    val estimoteTelemetryBV1ScanUseCase: TelemetryBV1ScanUseCase,
    val estimoteTelemetryBV2ScanUseCase: TelemetryBV2ScanUseCase,
    val estimoteTelemetryFullScanUseCase: TelemetryMergerHolder,
    val estimoteSecureScanUseCase: SecureScanUseCase
) : ScanUseCases
