/*
 * Gathers ten filter transformers, one per advertisement kind named by its parameters, behind a
 * FilterListProvider (imported as ValueSource) whose value is a List<ScanFilter>. It targets API
 * 24, while the transformers themselves target API 21.
 */
package app.ble.filter

import android.annotation.TargetApi
import android.bluetooth.le.ScanFilter
import android.os.Build
import filtering.FilterListProvider as ValueSource

/**
 * All ten parameters share the type FilterTransformer<Any>, so the compiler cannot catch two
 * swapped arguments; only argument order decides which slot each transformer fills.
 */
@TargetApi(Build.VERSION_CODES.N)
class ScanFilterSource(private val toIBeaconFilterTransformer: FilterTransformer<Any>,
                       private val toEddystoneUuidFilterTransformer: FilterTransformer<Any>,
                       private val toTelemetryFilterTransformer: FilterTransformer<Any>,
                       private val toEstimoteLocationFilterTransformer: FilterTransformer<Any>,
                       private val toEstimoteMeshFilterTransformer: FilterTransformer<Any>,
                       private val toMirrorFilterTransformer: FilterTransformer<Any>,
                       private val toUwbFilterTransformer: FilterTransformer<Any>,
                       private val toNearableFilterTransformer: FilterTransformer<Any>,
                       private val toConnectivityFilterTransformer: FilterTransformer<Any>,
                       private val toEstimoteSecureFilterTransformers: FilterTransformer<Any>) : ValueSource<List<ScanFilter>> {

    /**
     * Marker interface with no members; every transformer in this package fixes SETTINGS_TYPE to
     * Any.
     */
    interface FilterTransformer<SETTINGS_TYPE>
}
