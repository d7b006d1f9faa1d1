/*
 * FilterTransformer over Any settings; unlike the others, it is built from a FilterBuilderFactory
 * alone.
 */
package app.ble.filter

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class UwbFilterTransformer internal constructor(filterBuilderFactory: FilterBuilderFactory) : ScanFilterSource.FilterTransformer<Any>
