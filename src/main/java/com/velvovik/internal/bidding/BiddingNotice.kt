/*
 * Carries an auction result to a BiddingUnit: a reason, the best price and the winner id. It is a
 * Runnable, so it can be posted. run sends the notice only when the unit holds a bid, and any
 * exception is turned into an error JSON. In debug mode, responses are logged. An HTTP reply
 * without a JSON body is replaced by the error and code.
 */
package com.velvovik.internal.bidding

import sdk.CAS
import com.velvovik.internal.LogUtils
import com.velvovik.internal.services.HttpResponse
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import org.json.JSONObject

class BiddingNotice(
    reason: Int,
    bestPrice: Double,
    id: Int,
    @JvmField val unit: BiddingUnit?
) : AuctionNotice(reason, bestPrice, id), Runnable {

    override fun getAd(): MediationAd? {
        return unit?.activeAd
    }

    override fun onReceiveHttpResponse(response: HttpResponse) {
        response(response.json() ?: JSONObject()
            .put("error", response.error.toString())
            .put("code", response.code)
        )
    }

    override fun response(json: JSONObject?) {
        if (unit != null && json != null && CAS.settings.debugMode) {
            LogUtils.printAppended(StringBuilder().append(unit.logTag).append(": ").append("Notice response: $json"), "", 2,
                "CAS.AI")
        }
    }

    override fun run() {
        unit?.let(::notifyUnit)
    }

    fun notifyUnit(unit: BiddingUnit) {
        try {
            if (unit.bid != null) unit.sendNotice(this)
        } catch (e: Throwable) {
            response(JSONObject().put("error", e.toString()))
        }
    }
}
