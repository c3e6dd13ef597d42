package com.velvovik.internal.bidding

import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat

/**
 * The request a bidder loads its bid with. It serves every format (the bid's format is only known
 * from the unit), carries the auction id and floor, and reports the bid as the loaded ad.
 */
internal class BidRequestBuilder(format: AdFormat, casId: String) :
    BannerAdRequest(format, casId),
    MediationInterstitialAdRequest,
    MediationAppOpenAdRequest,
    MediationRewardedAdRequest,
    MediationAdBidRequest {

    /** Shared by all bidders of one auction; sent as the OpenRTB request and imp id. */
    var auctionId = ""

    /** The network's own bidding unit, when the bid comes from one. */
    var biddingUnit: BiddingUnit? = null

    /** A bid response must echo the id of the request it answers. */
    val requestId: String
        get() = auctionId

    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoaded(null, ad)
    }

    override fun onSuccess(ad: MediationAdBid) {
        onAdLoaded(null, ad)
    }

    /** A network's own bidding unit loads the bid; other bidders load through their adapter. */
    override fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? =
        biddingUnit ?: super.createLoader(adapter)

    fun onBidResponse(request: MediationAdUnitRequest?, ad: MediationAd) {
        onAdLoaded(request, ad)
    }
}
