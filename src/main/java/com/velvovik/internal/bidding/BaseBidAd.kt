package com.velvovik.internal.bidding

import ads.AdError
import android.util.Log
import com.velvovik.adapters.mintegral.AdapterDisposeTask
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.base.CASHandler
import okhttp3.Request
import sdk.CAS

/**
 * A bidder that posts an OpenRTB request to a bid server. It first initialises the unit's adapter and
 * collects the network's signal through it, then fetches the bid on the IO thread; the whole bid must answer
 * within timeoutSeconds.
 */
internal abstract class BaseBidAd(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    @JvmField val endpoint: String,
    @JvmField val timeoutSeconds: Int
) : Sender(data, BidRequestBuilder(request.format, request.casId)), MediationAdSignalCallback {

    /** The waterfall request this bidder was made from. */
    @JvmField
    val adRequest: AbstractAdRequest = request

    /** The signal collected from the network's adapter, empty when there is none. */
    var signalData = ""

    val auctionId: String
        get() = requestBuilder().auctionId

    init {
        with(requestBuilder()) {
            unitId = request.unitId
            unit = request.unit
            setAdapter(request.getAdapter())
            bindRequest(request)
        }
    }

    /** Builds and posts the bid request to endpoint; the answer goes to onReceiveHttpResponse. */
    abstract fun requestBid(endpoint: String)

    fun buildRequest(endpoint: String): Request.Builder {
        val builder = Request.Builder().url(endpoint)
            .header("Content-Type", "application/json; charset=utf-8")
            .header("x-openrtb-version", "2.5")
        ServiceLocator.advertisingInfo.userAgent?.let { builder.header("User-Agent", it) }
        return builder
    }

    override fun send() {
        if (endpoint.isEmpty()) {
            request.onFailure(AdError(10, "Bid endpoint not set"))
            return
        }
        // A pending timeout fails the bid if no answer comes in time.
        request.cancelJob()
        CASHandler.post(timeoutSeconds * 1000, request)
        signalData = ""
        // The adapter is initialised first; once it is, the request collects its signals for this
        // bidder (onInitAdSuccess), so a won bid's content loads on a started network.
        requestBuilder().setSignalCallback(this)
        requestBuilder().initAdapter()
    }

    override fun onSignalAdSuccess(signalData: String) {
        this.signalData = signalData
        // Signal collection used the request's job for its own timeout, so the bid's is set again.
        request.cancelJob()
        CASHandler.post(timeoutSeconds * 1000, request)
        CASHandler.postIO(AdapterDisposeTask(this, 3))
    }

    /**
     * Without a signal the bid is still asked for; the bid server decides.
     */
    override fun onSignalAdFailure(error: AdError) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Fetch bid without signals: $error")
        }
        signalData = ""
        request.cancelJob()
        CASHandler.post(timeoutSeconds * 1000, request)
        CASHandler.postIO(AdapterDisposeTask(this, 3))
    }

    companion object {
        @JvmStatic
        fun fetchBid(ad: BaseBidAd) {
            // A bid that was cancelled or already answered is not fetched.
            if (ad.state != 10 || ad.bid != null) return
            try {
                ad.requestBid(ad.endpoint)
            } catch (e: Throwable) {
                ad.request.onFailure(AdError(0, "Fetch bid: $e"))
            }
        }
    }
}
