/*
 * Supplies a new ScanResultHandler on each call, marked for API 21 (Lollipop).
 */
package app.scanner.di

import android.annotation.TargetApi
import android.os.Build
import packets.ScanResultHandler

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScanCallbackModule {

    fun provideScanResultHandler(): ScanResultHandler {
        return ScanResultHandler()
    }
}
