/*
 * Declares a FilterTransformer over Any settings, constructed internally from a
 * FilterBuilderFactory and a ServicesUuidConfig, targeting API 21.
 */
package app.ble.filter

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class EddystoneFilterTransformer internal constructor(filterBuilderFactory: FilterBuilderFactory, servicesUuidConfig: ServicesUuidConfig) : ScanFilterSource.FilterTransformer<Any>
