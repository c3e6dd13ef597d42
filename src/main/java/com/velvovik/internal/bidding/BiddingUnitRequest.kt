/*
 * Connects a bidding unit to the bid-based mediation flow. The constructor gives the base bid
 * request this unit's id, and loadBid points the request builder back at the unit and resets its
 * revenue precision before the base class runs. The exchange's HTTP reply either fails the request
 * or becomes a parsed bid stored on the unit. When content loads, price and creative data are
 * copied onto the unit, and the unit, not the raw ad, is passed up to the base class.
 */
package com.velvovik.internal.bidding

import ads.AdError
import sdk.CAS
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.BidResponseParser
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.BidResponseCallback
import com.velvovik.internal.services.HttpResponse
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class BiddingUnitRequest(
    unit: BiddingUnit,
    request: AbstractAdRequest
) : BidMediationAd(unit.networkInfo as MediationUnitInfo, request),
    BidResponseCallback {

    /**
     * The unit that receives bid, creative and loaded-ad state; it is also what gets reported
     * upward in place of individual ads.
     */
    @JvmField
    val biddingUnit: BiddingUnit = unit

    init {
        // The bid request handed to the base class takes this unit's id.
        requestBuilder().unitId = unit.unitId
    }

    override fun onAdLoadSuccess(
        request: MediationAdUnitRequest,
        ad: MediationAd
    ) {
        // A bid-only result carries no content, so the unit is forwarded as is and its price
        // fields are left alone.
        if (ad is MediationAdBid) {
            super.onAdLoadSuccess(request, biddingUnit)
            return
        }
        // An agent result makes this request the unit's content load request, with this object as
        // its load callback, before the unit takes over the agent.
        if (ad is MediationAgent) {
            val contentRequest = request as AbstractAdRequest
            contentRequest.setLoadCallback(this)
            biddingUnit.loadAdRequest = contentRequest
            biddingUnit.onLoaded(ad)
            return
        }
        // Any other ad is a loaded creative, so its CPM, creative id and precision become the
        // unit's bid.
        biddingUnit.activeAd = ad
        biddingUnit.bid = BidResponse(ad.costPerMille)
        biddingUnit.creativeId = ad.creativeId
        biddingUnit.revenuePrecision = ad.revenuePrecision
        super.onAdLoadSuccess(request, biddingUnit)
    }

    /**
     * Checks run in a fixed order: status code, then transport error, then body. For example, a
     * 204 fails with NO_FILL even if a body came back, and a 200 with an empty or missing body
     * also ends in NO_FILL.
     */
    override fun onReceiveHttpResponse(response: HttpResponse) {
        val json = response.json()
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
        if (json != null && json.length() != 0) {
            val builder = request as BidRequestBuilder
            // A thrown parse error is logged and treated like a null result, so both paths fail
            // with the parser's message for this json.
            val bid = try {
                BidResponseParser.parse(json, builder.requestId)
            } catch (e: Throwable) {
                val suffix = LogUtils.stackTrace(": ", e)
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Create bid response$suffix")
                null
            }
            if (bid == null) {
                builder.onFailure(AdError(0, BidResponseParser.errorMessage(json)))
            } else {
                biddingUnit.bid = bid
                biddingUnit.creativeId = bid.creativeID
                builder.onBidResponse(null, biddingUnit)
            }
            return
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Bid Response with empty json body")
        }
        request.onFailure(AdError.NO_FILL)
    }

    override fun loadBid(mainRequest: AbstractAdRequest, auctionId: String, floorPrice: Double) {
        (request as BidRequestBuilder).biddingUnit = biddingUnit
        // Precision is reset to 1 on every new bid, so a value copied from an earlier loaded ad
        // does not carry over.
        biddingUnit.revenuePrecision = 1
        super.loadBid(mainRequest, auctionId, floorPrice)
    }
}
