/*
 * Holds scanner, recognizer, parser and cache privately; the bias correction argument is not kept
 * as a property.
 */
package app.beacon.scan

import antenna.AntennaBiasCorrection

class BeaconScanPipelineAntennaN(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
    antennaBiasCorrection: AntennaBiasCorrection,
)
