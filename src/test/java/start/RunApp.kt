package start

import androidx.fragment.app.FragmentActivity
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import server.DirectoryServer
import java.io.File

/**
 * The start command (bash build/start.sh): starts the stand-in server, runs the app from its
 * launcher activity in Robolectric, runs the main looper, then prints the text of the screen it
 * reaches and draws it to target/start-screen.png. Options (system properties): start.login=<e-mail>
 * signs in with the code the stand-in issues, start.millis (default 4000) how long the looper runs,
 * start.port / start.data for the server, start.log=true prints the app's log.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [SyncPendingShadow::class])
class RunApp {
    @Test fun run() {
        val server = DirectoryServer(Integer.getInteger("start.port", 0),
            System.getProperty("start.data", "stubs/server/directory-data.xml")).start()
        try {
            System.setProperty("members.baseUrl", server.baseUrl())
            if (System.getProperty("start.log") == "true") ShadowLog.stream = System.out
            println("Stand-in server: " + server.baseUrl())
            var screen = AppRun.settle(AppRun.launch(), 1500)
            System.getProperty("start.login")?.let {
                screen = AppRun.signIn(screen as FragmentActivity, it, server)
            }
            screen = AppRun.settle(screen, java.lang.Long.getLong("start.millis", 4000))
            val png = File("target/start-screen.png")
            AppRun.png(screen, png)
            println("Screen reached: " + screen.javaClass.name)
            println("----\n" + AppRun.screenText(screen) + "\n----")
            println("Picture: " + png.absolutePath)
        } finally {
            server.stop()
        }
    }
}
