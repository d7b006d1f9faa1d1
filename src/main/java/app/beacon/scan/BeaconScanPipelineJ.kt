/*
 * Stores a scanner, recognizer, parser and smoother cache as private, constructor-set properties.
 */
package app.beacon.scan

class BeaconScanPipelineJ(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
