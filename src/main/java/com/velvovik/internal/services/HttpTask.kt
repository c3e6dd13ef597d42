/*
 * Builds one request, executes it and delivers the result, all synchronously on the thread that
 * calls run, which blocks until the callback returns. Each run ends in at most one callback call,
 * and none when the callback is null.
 */
package com.velvovik.internal.services

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Runs one HTTP request with OkHttp and hands the response, or the transport error, to the
 * callback. With retry, a failed transport is tried once more before the error is reported.
 */
class HttpTask(
    private val builder: Request.Builder,
    private val callback: BidResponseCallback?,
    private val client: OkHttpClient? = null,
    private val retry: Boolean = false
) : Runnable {

    override fun run() {
        // A builder without a URL throws here; the failure goes to the callback as code 0.
        val request = try {
            builder.build()
        } catch (e: Throwable) {
            deliver(HttpResponse(0, null, e))
            return
        }
        var result = execute(request)
        // Only an IOException is retried; an HTTP status such as 500 arrives as a response, not an
        // error, so it is not retried.
        if (retry && result.error is IOException) {
            result = execute(request)
        }
        deliver(result)
    }

    /**
     * use closes the response even when reading the body throws, and any throwable becomes code 0
     * with that error.
     */
    private fun execute(request: Request): HttpResponse {
        return try {
            (client ?: defaultClient).newCall(request).execute().use { response ->
                HttpResponse(response.code, response.body?.string(), null)
            }
        } catch (e: Throwable) {
            HttpResponse(0, null, e)
        }
    }

    /**
     * An exception from the callback is logged and does not leave run.
     */
    private fun deliver(response: HttpResponse) {
        val target = callback ?: return
        try {
            target.onReceiveHttpResponse(response)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Http response callback failed: $e")
        }
    }

    companion object {
        @JvmStatic
        val defaultClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
        }
    }
}
