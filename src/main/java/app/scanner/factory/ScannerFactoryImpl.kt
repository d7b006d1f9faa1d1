package app.scanner.factory

import android.bluetooth.le.ScanFilter
import app.beacon.scan.ScanInput
import filtering.FilterListProvider
import results.ResultSource
import scanning.ScanSource
import scanning.Scanner

/**
 * Builds the shared packet source from the LE scanner provider, the scan settings and the scan
 * filters, for the SDK level asked for.
 */
class ScannerFactoryImpl(
    private val scanner: Scanner,
    private val scanSettings: ResultSource,
    private val scanFilters: FilterListProvider<List<ScanFilter>>
) : ScanSource {

    override fun create(sdkVersion: Int): ScanInput = BleScanInput(sdkVersion, scanner, scanSettings, scanFilters)

    private class BleScanInput(
        val sdkVersion: Int,
        val scanner: Scanner,
        val scanSettings: ResultSource,
        val scanFilters: FilterListProvider<List<ScanFilter>>
    ) : ScanInput
}
