package com.seltetor.cheetahdirectoryandroidlib.sync

import android.annotation.SuppressLint
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager.OutsideConnectionException
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager.OutsideParsingException
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod
import com.orhanobut.logger.Logger
import request.RequestParams
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class HttpDataFetcher : RemoteFetcher {
    @Throws(Exception::class)
    override fun execute2() {
    }

    /**
     * A new client is built for each call, with both timeouts taken as milliseconds.
     */
    private fun createHttpClient(config: RequestParams): OkHttpClient {
        val client = OkHttpClient.Builder()
        client.connectTimeout(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        client.readTimeout(config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        return client.build()
    }

    @Throws(
        OutsideConnectionException::class,
        OutsideParsingException::class
    )
    override fun openStream(endpoint: String, config: RequestParams, hash: String, timestamp: String, method: HttpMethod): InputStream {
        try {
            val url = buildUrl(endpoint, config, hash, timestamp)

            val request: Request =
                if (method == HttpMethod.POST) {
                    // POST sends an empty body; every parameter travels in the URL.
                    Request.Builder()
                        .url(url)
                        .post(
                            "".toRequestBody()
                        )
                        .build()
                } else {
                    Request.Builder()
                        .url(url)
                        .build()
                }
            val response = createHttpClient(config).newCall(request).execute()
            if (!response.isSuccessful) {
                // Closed here because the body is not handed on.
                response.close()
                throw OutsideConnectionException("HTTP " + response.code)
            }



            // A null body reaches the Exception clause and becomes OutsideParsingException. The
            // response stays open until the caller closes the stream.
            return response.body!!.byteStream()
        } catch (e: OutsideConnectionException) {
            // Caught before the IOException and Exception clauses so that the non-2xx error above
            // stays a connection error instead of being wrapped as a parsing error.
            throw OutsideConnectionException(e.message)
        } catch (e: IOException) {
            throw OutsideConnectionException(e.message)
        } catch (e: Exception) {
            throw OutsideParsingException(e)
        }
    }

    @SuppressLint("DefaultLocale")
    @Throws(
        OutsideConnectionException::class,
        OutsideParsingException::class,
    )
    override fun openStreamRaw(endpoint: String, config: RequestParams, hash: String, timestamp: String): InputStream {
        try {
            val url = buildUrl(endpoint, config, hash, timestamp)
            Logger.d("Making request to URL: %s", url.toString())
            val request = Request.Builder()
                .url(url)
                .build()
            // Uses a default client, so the timeouts in config do not apply, and the body is
            // returned whatever the status code.
            val response = OkHttpClient().newCall(request).execute()
            return response.body!!.byteStream()
        } catch (e: OutsideConnectionException) {
            throw e
        } catch (e: IOException) {
            throw OutsideConnectionException(e.message)
        } catch (e: Exception) {
            throw OutsideParsingException(e)
        }
    }

    @Throws(MalformedURLException::class)
    fun buildUrl(endpoint: String, config: RequestParams, hash: String, timestamp: String): URL {
        var endpoint = endpoint
        if (!endpoint.lowercase(DCApplication.defaultLocale).startsWith("http"))
            endpoint = "https://" + endpoint

        endpoint += "&gid=" + config.groupId + "&uid=" + config.userId + "&timestamp=" + timestamp + "&hash=" + hash
        // filebucket_item_id is appended only when set.
        if (config.fileBucketItemId != null) {
            endpoint += "&filebucket_item_id=" + config.fileBucketItemId
        }

        return URL(endpoint)
    }
}
