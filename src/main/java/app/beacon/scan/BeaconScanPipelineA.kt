/*
 * Keeps a scanner, recognizer, parser and RSSI smoother cache as private, constructor-set
 * properties.
 */
package app.beacon.scan

class BeaconScanPipelineA(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
