package packets

/**
 * Handles the results of a Bluetooth LE scan for the scanner graph (bound through
 * ScanCallbackModule.provideScanResultHandler and injected into the SDK's scanner objects).
 */
class ScanResultHandler
