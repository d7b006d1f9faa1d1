/*
 * Stores its four collaborators privately; the cache is in-projected on its String key type.
 */
package app.beacon.scan

class BeaconScanPipelineG(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
