/*
 * Keeps four private collaborators; the parser must be exactly PacketParser<Any> because
 * PACKET_TYPE is invariant.
 */
package app.beacon.scan

class BeaconScanPipelineL(
    private val scannerSource: EstimoteScanner,
    private val recognizer: Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
