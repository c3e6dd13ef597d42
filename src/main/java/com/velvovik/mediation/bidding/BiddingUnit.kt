package com.velvovik.mediation.bidding

import com.velvovik.mediation.DebugUnit
import com.velvovik.internal.bidding.BidRequestBuilder
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest

/**
 * A network's bidder in the SDK's auction (the older adapter API). It bids for the format bits in
 * type; its bid, creative and precision are what the auction compares, and the ad it loaded
 * (activeAd) is what the winner shows. The auction's bid request loads the unit (loadAd asks for the
 * bid), the unit itself is the bid it answers with, and a won bid's content loads through its agent.
 */
abstract class BiddingUnit(
    @JvmField val type: Int,
    val networkInfo: MediationInfo,
    unitId: String
) : MediationAdBase(networkInfo.sourceId, unitId), DebugUnit, MediationAdBid, MediationAdLoaderWork {

    /** The current bid, null while the unit holds none. */
    var bid: BidResponse? = null

    /** The ad loaded for the bid. */
    var activeAd: MediationAd? = null

    /** The request whose load callbacks come back to this unit: the bid's, or an agent's content request. */
    var loadAdRequest: MediationAdUnitRequest? = null

    override fun getLogTag(): String = "${networkInfo.identifier} Bidding"

    override fun getCostPerMille(): Double = bid?.price ?: super.getCostPerMille()

    /** Asks the network for a bid; the result comes back through bid or a failure. */
    abstract fun bid(request: BidRequest)

    /** The agent that loads the won bid's content. */
    abstract fun initAgent(): MediationAgent

    override fun loadAd(request: MediationAdUnitRequest) {
        loadAdRequest = request
        bid(BidRequest(request.contextService.application, (request as? BidRequestBuilder)?.auctionId ?: "", request.floor))
    }

    /** The bid's markup, or for a bid without one the placeholder BidMediationAd gives non-bid ads. */
    override fun getBidResponse(): String? = bid?.let { it.adm ?: "Not Used" }

    /** The unit bids again in every auction, so it is expired only while it holds no bid. */
    override fun isExpired(): Boolean = bid == null

    /** The content request takes the agent, so a later bid does not destroy the ad it shows. */
    override fun loadAdContent(request: MediationAdContentRequest, price: Double, networkId: Int) {
        val agent = initAgent()
        activeAd = null
        agent.loadAd(request)
    }

    override fun noticeLoss(reason: Int, price: Double, bestNetworkId: Int) {
        bid = null
    }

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
