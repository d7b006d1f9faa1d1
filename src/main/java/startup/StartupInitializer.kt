package startup

import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CustomCSVFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import java.io.File

/**
 * Installs the app's log outputs: the CSV log file shared from the navigation screen, and logcat
 * when the application enables logging.
 */
object StartupInitializer {

    @JvmStatic
    fun init(context: Context) {
        CustomCSVFormatStrategy.PATH = File(context.filesDir, "logger").absolutePath
        Logger.clearLogAdapters()
        Logger.addLogAdapter(DiskLogAdapter(CustomCSVFormatStrategy()))
        val app = context.applicationContext as? DCApplication
        if (app != null && (app.isLoggingEnabled() || app.isDebugMode())) {
            Logger.addLogAdapter(AndroidLogAdapter())
        }
    }
}
