/*
 * Holds four private collaborators; the cache accepts a key type of String or any supertype.
 */
package app.beacon.scan

class BeaconScanPipelineI(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
