/*
 * Keeps scanner, recognizer, parser and smoother cache as private properties; the bias correction
 * is a plain constructor argument.
 */
package app.beacon.scan

import antenna.AntennaBiasCorrection

class BeaconScanPipelineAntenna(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
    antennaBiasCorrection: AntennaBiasCorrection,
)
