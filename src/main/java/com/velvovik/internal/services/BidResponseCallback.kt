package com.velvovik.internal.services

/**
 * Receives the outcome of an HttpTask, on the thread that ran it.
 */
interface BidResponseCallback {
    fun onReceiveHttpResponse(response: HttpResponse)
}
