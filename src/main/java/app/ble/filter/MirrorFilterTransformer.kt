/*
 * Declares a FilterTransformer over Any settings, built internally from a FilterBuilderFactory and
 * ServicesUuidConfig, for API 21 and up.
 */
package app.ble.filter

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MirrorFilterTransformer internal constructor(filterBuilderFactory: FilterBuilderFactory, servicesUuidConfig: ServicesUuidConfig) : ScanFilterSource.FilterTransformer<Any>
