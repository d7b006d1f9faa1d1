package scanfilter

import app.beacon.scan.RssiSmootherCache

/**
 * Factory of the per-use-case RSSI smoothing caches; each create() gives a new cache expiring by
 * the given timer.
 */
class ScanFilterSource(private val timer: ScanControl) {

    fun create(): RssiSmootherCache<String, Any> = ExpirationCache(timer)

    private class ExpirationCache(val timer: ScanControl) : RssiSmootherCache<String, Any>
}
