/*
 * Tests CloudClient.fetchBeaconByIds against a JDK HttpServer on the loopback address. Each test
 * sets the server's response status and JSON body through companion fields, and the server records
 * the method, raw path and Authorization header of the last request. Before each test, SdkConfig
 * gets an app id and token and CloudPreferences is pointed at the server's port. fetchBeacon then
 * starts the call and pumps the main looper until a callback fires. One test checks the parsed
 * beacon and the Basic credentials sent, the other that an error status becomes an
 * EstimoteCloudException.
 */
package cloud.meldeto

import android.os.Looper
import callback.CloudCallback
import com.estimote.coresdk.cloud.model.BeaconInfo
import com.estimote.coresdk.common.exception.EstimoteCloudException
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.SdkConfig
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID

/** The beacon cloud client against a local stand-in that answers what the test sets. */
@RunWith(RobolectricTestRunner::class)
class CloudClientTest {
    companion object {
        @Volatile var status = 200
        @Volatile var body = ""
        @Volatile var request = ""
        private lateinit var http: HttpServer

        @BeforeClass @JvmStatic fun start() {
            // Port 0 lets the system pick a free port, read back through http.address; backlog 0
            // uses the system default.
            http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // The "/" context handles every request path.
            http.createContext("/") { ex ->
                request = "${ex.requestMethod} ${ex.requestURI.rawPath} ${ex.requestHeaders.getFirst("Authorization")}"
                val bytes = body.toByteArray()
                ex.responseHeaders.set("Content-Type", "application/json")
                // The declared length is the body's byte count; with an empty body, length 0 makes
                // the JDK server send a chunked response.
                ex.sendResponseHeaders(status, bytes.size.toLong())
                // Closing the body stream through use completes the exchange.
                ex.responseBody.use { it.write(bytes) }
            }
            http.start()
        }

        @AfterClass @JvmStatic fun stop() = http.stop(0)
    }

    /**
     * Lower-case here, while the expected path below uses upper case, so the client is expected to
     * send it in that form.
     */
    private val uuid = UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d")

    @Before fun pointAtStandIn() {
        val app = RuntimeEnvironment.getApplication()
        SdkConfig.initialize(app, "app-id", "app-token")
        CloudPreferences.setBaseUrl(app, "http://127.0.0.1:${http.address.port}")
    }

    /** Runs the call and waits for its callback (delivered on the main looper). */
    private fun fetchBeacon(): Any? {
        // Stays null until one of the callbacks writes it.
        var result: Any? = null
        CloudClient.getInstance().fetchBeaconByIds(uuid, 100, 7, object : CloudCallback<BeaconInfo> {
            override fun onSuccess(response: BeaconInfo) { result = response }
            override fun onFailure(exception: EstimoteCloudException) { result = exception }
        })
        // Gives up after 10 s and returns null, which makes the caller's cast fail; each round
        // idles the looper and then sleeps 20 ms.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    @Test fun fetchBeaconByIds_readsTheCloudsBeacon() {
        status = 200
        body = """{"name":"Dock","uuid":"B9407F30-F5F8-466E-AFF9-25556B57FE6D","major":100,"minor":7}"""
        val beacon = fetchBeacon() as BeaconInfo
        assertEquals("Dock", beacon.name)
        assertEquals(uuid, beacon.uuid)
        assertEquals(7, beacon.minor)
        val basic = Base64.getEncoder().encodeToString("app-id:app-token".toByteArray())
        // The path is the UUID, major and minor joined by colons, and the header is Basic with the
        // base64 of "app-id:app-token", the values set in pointAtStandIn.
        assertEquals("GET /beacons/B9407F30-F5F8-466E-AFF9-25556B57FE6D:100:7 Basic $basic", request)
    }

    @Test fun cloudErrorMessage_becomesEstimoteCloudException() {
        status = 404
        body = """{"message":"Beacon not found"}"""
        val error = fetchBeacon() as EstimoteCloudException
        // The HTTP status becomes errorCode, and the JSON message field becomes the exception's
        // message.
        assertEquals(404, error.errorCode)
        assertEquals("Beacon not found", error.message)
    }
}
