package com.velvovik.mediation.bidding

import com.velvovik.internal.services.BidResponseCallback
import com.velvovik.mediation.core.MediationAd
import org.json.JSONObject

/**
 * The result of an auction for one bidder: reason 0 for a win, a loss reason otherwise, with the
 * best price and the id of the best network. The answer to the notice request comes to response().
 */
abstract class AuctionNotice(
    @JvmField val reason: Int,
    @JvmField val bestPrice: Double,
    @JvmField val id: Int
) : BidResponseCallback {

    /** The ad the notice is about, or null when the bidder holds none. */
    abstract fun getAd(): MediationAd?

    abstract fun response(json: JSONObject?)

    val isWin: Boolean
        get() = reason == 0
}
