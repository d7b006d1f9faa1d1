package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

object MainThreadHandlers {

    /**
     * Any failure while building the dispatcher, including a reflection error from createHandler,
     * leaves this null instead of failing class initialization.
     */
    private val mainDispatcher: MainDispatcherBase? = runCatching {
        val mainLooper = Looper.getMainLooper()
        HandlerContext(
            createHandler(mainLooper, async = true)
        )
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    @VisibleForTesting
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Async handlers are not held by sync barriers. Below P, the hidden three-argument
        // constructor is tried, and if it is missing the code falls back to Handler(looper).
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val declaredMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return declaredMethod.invoke(null, looper) as Handler
            } else {
                try {
                    val declaredConstructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    return declaredConstructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Fall through to a plain handler.
                }
            }
        }
        return Handler(looper)
    }

}
