/*
 * Holds a scanner, recognizer, parser and RSSI cache as private constructor properties.
 */
package app.beacon.scan

class BeaconScanPipelineK(
    private val scannerSource: EstimoteScanner,
    private val recognizer:Recognizer,
    private val parser: PacketParser<Any>,
    private val rssiSmootherCache: RssiSmootherCache<in String, Any>,
)
