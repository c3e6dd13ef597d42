package com.velvovik.internal.services

import android.util.Log
import com.velvovik.mediation.DebugUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A fire-and-forget request such as an auction loss notice: the reply is only logged under the
 * owner's tag in debug mode.
 */
class NetworkRequest(
    private val builder: Request.Builder,
    private val owner: Any?,
    private val client: OkHttpClient?
) : BidResponseCallback {

    fun prepare(): HttpTask = HttpTask(builder, this, client)

    override fun onReceiveHttpResponse(response: HttpResponse) {
        if (!sdk.CAS.settings.debugMode) return
        val tag = (owner as? DebugUnit)?.logTag ?: "Service"
        Log.println(Log.VERBOSE, "CAS.AI", "$tag: Notice response ${response.error ?: response.code}")
    }
}
