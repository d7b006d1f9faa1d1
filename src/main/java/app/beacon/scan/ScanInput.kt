package app.beacon.scan

/**
 * The shared BLE packet source every scan use case reads (the module's "estimote scanner").
 */
interface ScanInput

typealias BeaconScanner = ScanInput
typealias EstimoteScanner = ScanInput

/** Recognises the packets of one format among the scanned ones. */
interface Recognizer

// The per-format scan use cases, under the names the modules give them.
typealias IBeaconScanUseCase = BeaconScanPipelineAntennaN
typealias EddystoneUidScanUseCase = BeaconScanPipelineA
typealias LocationScanUseCase = BeaconScanPipelineAntenna
typealias MeshScanUseCase = BeaconScanPipelineC
typealias ConnectivityScanUseCase = BeaconScanPipelineB
typealias NearableScanUseCase = BeaconScanPipelineE
typealias UwbScanUseCase = BeaconScanPipelineM
typealias MirrorScanUseCase = BeaconScanPipelineAntennaD
typealias TelemetryAV0ScanUseCase = BeaconScanPipelineG
typealias TelemetryAV1ScanUseCase = BeaconScanPipelineH
typealias TelemetryAV2ScanUseCase = BeaconScanPipelineI
typealias TelemetryBV0ScanUseCase = BeaconScanPipelineJ
typealias TelemetryBV1ScanUseCase = BeaconScanPipelineK
typealias TelemetryBV2ScanUseCase = BeaconScanPipelineL
typealias SecureScanUseCase = BeaconScanPipelineF
