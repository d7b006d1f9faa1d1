/*
 * Abstract base that sends one HTTP request to a URL given at construction and hands back the
 * response body as a stream. The constructor parses the URL and stores form parameters.
 * openInputStream then reads timeouts from session settings, builds an OkHttp client and request,
 * and runs the call. Failures come back as the first element of the returned pair, after logging,
 * and may also be shown as an error dialog through reportError.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.util.Pair
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod
import app.launcher.DialogUtils
import app.launcher.ErrorLogger
import preferences.SessionManager
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

abstract class FeedHttpClient protected constructor(urlString: String?, params: Map<String, String>?, private val context: Context?) {
    private lateinit var responseURL: URL
    private var formParams: Map<String, String>? = null

    private fun buildFormBody(): RequestBody {
        // A null parameter map yields an empty form body.
        val builder = FormBody.Builder()
        formParams?.forEach {
            builder.add(it.key, it.value)
        }
        return builder.build()
    }

    private fun buildHttpClient(connectionTimeout: Long, readTimeout: Long): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build()
    }

    /**
     * Values are used as milliseconds. Without a context, 2000 ms is used for both the connection
     * and read timeouts.
     */
    private fun loadTimeoutSetting(key: String): Long {
        return if (context != null) {
            SessionManager.loadParamExt(context!!, key).toLong()
        } else {
            2000
        }
    }
    //                                        - START CLIENT UTILS -
    protected fun openInputStream(showUI: Boolean, httpMethod: HttpMethod): Pair<Exception?, InputStream?> {
        // Results are returned, not thrown: (null, stream) on success, or (exception, null) for
        // any failure, including a failure to load the timeouts.
        try {
            val connectionTimeout: Long
            val readTimeout: Long
            try {
                connectionTimeout = loadTimeoutSetting("api_connection_timeout")
                readTimeout = loadTimeoutSetting("api_read_timeout")
            } catch (e: CheetahException) {
                ErrorLogger.logCaughtExceptionWithCode(e, "At getInputStream 135", e.code)
                Log.e("FeedParser", "Cannot load configuration [connection timeouts: ${e.message ?: "null"}")
                // Rethrown as a plain Exception so the outer catch logs it, reports it and returns
                // it in the pair.
                throw Exception(e.cause)
            }

            var httpResponse: Response
            val formBuilder = buildFormBody()
            val start = System.currentTimeMillis()

            val client = buildHttpClient(connectionTimeout, readTimeout)
            // Only POST carries the form parameters; any other method builds OkHttp's default GET
            // with no body.
            val httpRequest = if (httpMethod == HttpMethod.POST) {
                Request.Builder().url(responseURL).post(formBuilder).build()
            } else {
                Request.Builder().url(responseURL).build()
            }
            // This call blocks until the response arrives. The caller receives the open body
            // stream and should close it to release the connection.
            httpResponse = client.newCall(httpRequest).execute()
            val responseBody = httpResponse.body
            // A response with no body gives a null stream alongside a null exception.
            var responseBodyStream: InputStream? = responseBody?.byteStream()

            Log.d("FeedParser", "Data connection init took ${(System.currentTimeMillis() - start)}")
            return Pair.create(null, responseBodyStream)
        } catch (e: Exception) {
            ErrorLogger.logCaughtException(e, "At getInputStream 237")
            reportError(e, showUI)
            return Pair.create(e, null)
        }
    }

    protected fun reportError(t: Throwable, showUI: Boolean) {
        // With showUI false nothing is logged or shown here.
        if (!showUI) return

        Log.e("FeedParser", "Feed Parser Exception: " + t.message, t)
        if (context == null) {
            return
        }
        try {
            // A dialog appears only when the context is an Activity; other contexts are just
            // logged.
            if (context is Activity) {
                val actContext = context as Activity
                val displayText: CharSequence = actContext.resources.getText(R.string.feed_parser_connection_err)
                DialogUtils.showDialog(actContext, displayText, "FeedParser")
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    //                                        - END CLIENT UTILS -

    init {
        try {
            // On a malformed URL responseURL stays uninitialized, so a later openInputStream call
            // fails when reading it and returns that exception in the pair.
            responseURL = URL(urlString)
            formParams = params
        } catch (e: MalformedURLException) {
            reportError(e, true)
        }

    }

    fun init() {

    }

}
