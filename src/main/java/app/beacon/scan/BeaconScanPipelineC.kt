/*
 * Holds a scanner, recognizer, parser and smoother cache, each fixed at construction and private.
 */
package app.beacon.scan

class BeaconScanPipelineC(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
