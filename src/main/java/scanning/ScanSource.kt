package scanning

import app.beacon.scan.ScanInput

/**
 * Builds the shared BLE packet source for the SDK level it is given.
 */
interface ScanSource {
    fun create(sdkVersion: Int): ScanInput
}
