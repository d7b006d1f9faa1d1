/*
 * Keeps four private constructor properties; the parser type is invariant, so only
 * PacketParser<Any> fits.
 */
package app.beacon.scan

class BeaconScanPipelineE(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
