package com.velvovik.internal.bidding

import ads.AdError
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.BidResponseParser
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.BidResponseCallback
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.HttpTask
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.sdk.base.CASHandler
import okhttp3.Request
import sdk.CAS

/**
 * A bidder that sends its own bid request and reads the OpenRTB bid response. The won bid's markup
 * becomes the content request's bid response, and win and loss notices go to the bid's nurl and
 * lurl.
 */
internal abstract class Sender(
    data: MediationUnitInfo,
    builder: BidRequestBuilder
) : BidAdCore(data, builder), BidResponseCallback {

    /** The parsed bid of the current auction, null while none is held. */
    var bid: BidResponse? = null

    /** Sends the bid request for the auction set up by loadBid. */
    abstract fun send()

    open fun extractAdMarkup(bid: BidResponse): String? {
        return bid.adm
    }

    override fun loadBid(mainRequest: AbstractAdRequest, auctionId: String, price: Double) {
        val builder = requestBuilder()
        builder.auctionId = auctionId
        builder.floor = price
        builder.bidResponse = null
        if (state == 10) {
            return
        }
        bid = null
        expireTime = 0L
        lastError = null
        currentAd = null
        state = 10
        builder.bindRequest(mainRequest)
        builder.setLoadCallback(this)
        builder.startTime = System.currentTimeMillis()
        try {
            send()
        } catch (e: Throwable) {
            builder.onFailure(ErrorWithCause("Send bid request", e))
        }
    }

    override fun onReceiveHttpResponse(response: HttpResponse) {
        val code = response.code
        if (code == 204) {
            request.onFailure(AdError.NO_FILL)
            return
        }
        if (code == 400) {
            request.onFailure(AdError(10, "Invalid Bid request"))
            return
        }
        val error = response.error
        if (error != null) {
            request.onFailure(AdError(0, error.toString()))
            return
        }
        val json = response.json()
        if (json == null || json.length() == 0) {
            request.onFailure(AdError.NO_FILL)
            return
        }
        val result = try {
            BidResponseParser.parse(json, requestBuilder().requestId)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Create bid response" + LogUtils.stackTrace(": ", e))
            null
        }
        if (result == null) {
            request.onFailure(AdError(0, BidResponseParser.errorMessage(json)))
            return
        }
        // A price of 0 or less fails with reason 9, a bid without markup with reason 7.
        val markup = extractAdMarkup(result)
        if (result.price <= 0.0) {
            failWithReason(9)
            return
        }
        if (markup.isNullOrEmpty()) {
            failWithReason(7)
            return
        }
        bid = result
        request.floor = result.price
        request.bidResponse = markup
        // The bid's exp is in seconds; without one it stays valid for 10 minutes.
        val lifetime = result.json?.optLong("exp", 0L) ?: 0L
        expireTime = System.currentTimeMillis() + (if (lifetime > 0L) lifetime * 1000L else 600000L)
        requestBuilder().onBidResponse(null, this)
    }

    override fun isAdCached(): Boolean {
        if (isLoaded() || bid == null) return false
        val expiration = expireTime
        if (expiration == 0L || expiration > System.currentTimeMillis()) return true
        // A stale bid is dropped with a loss notice for reason 102 (bid expired).
        noticeLoss(102, 0.0, 33)
        return false
    }

    override fun loadAdContent(request: MediationAdContentRequest, price: Double, id: Int) {
        val won = bid
        val markup = getBidResponse()
        val adapter = this.request.getAdapter()
        if (isLoaded() || won == null || markup == null || adapter == null) {
            request.onFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }
        state = 10
        // First price auction: the clearing price is the bid's own price unless a higher one is
        // given.
        clearingPrice = if (price > won.price) price else won.price
        getNoticeUrl("nurl", clearingPrice, clearingPrice, "")?.let { sendNotice(it) }

        val content = request as AbstractAdRequest
        if (content.bidResponse.isNullOrEmpty() || content.bidResponse == markup) {
            content.bidResponse = applyMacros(markup, id, clearingPrice, "")
        }
        content.floor = clearingPrice
        content.unit = networkData
        content.setAdapter(adapter)
        bid = null
        expireTime = 0L
        try {
            content.loadAdWithAgent(adapter, null)
        } catch (e: Throwable) {
            content.onFailure(ErrorWithCause("Load ad content exception", e))
        }
        destroyAd()
    }

    override fun noticeLoss(reason: Int, bestPrice: Double, id: Int) {
        if (bid == null || isLoaded()) return
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Loss notice reason $reason, won $id")
        }
        val macroReason = reason.toString()
        getNoticeUrl("lurl", bestPrice, bestPrice, macroReason)?.let { sendNotice(it) }
        destroyAd()
    }

    override fun destroyAd() {
        bid = null
        expireTime = 0L
        request.bidResponse = null
        super.destroyAd()
    }

    /**
     * The bid's notice URL under key (nurl, lurl or burl) with its macros applied, or null.
     */
    fun getNoticeUrl(key: String, price: Double, bestPrice: Double, lossReason: String): String? {
        val url = bid?.json?.optString(key, "")
        if (url.isNullOrEmpty()) return null
        return applyMacros(url, getSourceId(), price, lossReason)
            ?.replace("\${AUCTION_MIN_TO_WIN}", bestPrice.toString())
    }

    /**
     * Replaces the OpenRTB auction macros in text. The loss macro is kept when lossReason is empty,
     * so it can still be filled in later.
     */
    fun applyMacros(text: String?, sourceId: Int, price: Double, lossReason: String): String? {
        if (text == null) return null
        val json = bid?.json
        var result = text
            .replace("\${AUCTION_ID}", requestBuilder().auctionId)
            .replace("\${AUCTION_IMP_ID}", requestBuilder().auctionId)
            .replace("\${AUCTION_BID_ID}", json?.optString("id", "") ?: "")
            .replace("\${AUCTION_AD_ID}", json?.optString("adid", "") ?: "")
            .replace("\${AUCTION_SEAT_ID}", json?.optString("seat", "")?.takeIf { it.isNotEmpty() }
                ?: sourceId.toString())
            .replace("\${AUCTION_PRICE}", price.toString())
            .replace("\${AUCTION_CURRENCY}", "USD")
        if (lossReason.isNotEmpty()) {
            result = result.replace("\${AUCTION_LOSS}", lossReason)
        }
        return result
    }

    private fun sendNotice(url: String) {
        try {
            CASHandler.postIO(HttpTask(Request.Builder().url(url), null))
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "$logTag: Notice url" + LogUtils.stackTrace(": ", e))
        }
    }
}
