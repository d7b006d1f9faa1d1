/*
 * Keeps a scanner, recognizer, parser and smoother cache, all private and set at construction.
 */
package app.beacon.scan

class BeaconScanPipelineH(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
