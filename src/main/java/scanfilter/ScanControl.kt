package scanfilter

/**
 * Time source for the expiry of the RSSI smoothing caches (the use-case module's expiration timer).
 */
interface ScanControl
