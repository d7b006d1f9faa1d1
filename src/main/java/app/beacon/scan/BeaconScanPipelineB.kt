/*
 * Stores its four collaborators privately; the cache slot accepts a key type of String or a
 * supertype.
 */
package app.beacon.scan

class BeaconScanPipelineB(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
