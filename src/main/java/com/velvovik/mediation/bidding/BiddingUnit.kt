package com.velvovik.mediation.bidding

import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest

/**
 * A network's bidder in the SDK's auction (the older adapter API). It bids for the format bits in
 * type; its bid, creative and precision are what the auction compares, and the ad it loaded
 * (activeAd) is what the winner shows.
 */
abstract class BiddingUnit(
    @JvmField val type: Int,
    val networkInfo: MediationInfo,
    unitId: String
) : MediationAdBase(networkInfo.sourceId, unitId), DebugUnit {

    /** The current bid, null while the unit holds none. */
    var bid: BidResponse? = null

    /** The ad loaded for the bid. */
    var activeAd: MediationAd? = null

    /** The content request whose load callbacks come back to this unit (agents). */
    var loadAdRequest: MediationAdUnitRequest? = null

    override fun getLogTag(): String = "${networkInfo.identifier} Bidding"

    override fun getCostPerMille(): Double = bid?.price ?: super.getCostPerMille()

    /** Asks the network for a bid; the result comes back through bid or a failure. */
    abstract fun bid(request: BidRequest)

    /** An agent finished loading the content of the bid. */
    open fun onLoaded(ad: MediationAd) {
        activeAd = ad
    }

    /**
     * Tells the bid's ad the auction result: a loss goes to a bid ad as noticeLoss. The notice is
     * answered without a body.
     */
    open fun sendNotice(notice: AuctionNotice) {
        if (!notice.isWin) {
            (notice.getAd() as? MediationAdBid)?.noticeLoss(notice.reason, notice.bestPrice, notice.id)
        }
        notice.response(null)
    }

    override fun destroy() {
        activeAd?.let {
            activeAd = null
            if (it !== this) it.destroy()
        }
        bid = null
        loadAdRequest = null
        super.destroy()
    }
}
