/*
 * Open, module-internal factory type that each filter transformer's constructor takes; targets API
 * 21.
 */
package app.ble.filter

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal open class FilterBuilderFactory
