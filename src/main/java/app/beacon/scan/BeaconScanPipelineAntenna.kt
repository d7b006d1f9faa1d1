package app.beacon.scan

import app.beacon.correction.AntennaBiasCorrection

/**
 * Takes an AntennaBiasCorrection on top of the four collaborators every pipeline shares.
 */
class BeaconScanPipelineAntenna(
    private val estimoteScanner: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
    antennaBiasCorrection: AntennaBiasCorrection,
)
