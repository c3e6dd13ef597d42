package com.velvovik.adapters.exchange

import ads.AdError
import com.velvovik.adapters.exchange.bridge.ExchangeBannerAd
import com.velvovik.adapters.exchange.bridge.ExchangeInterstitialAd
import com.velvovik.adapters.exchange.rendering.bidding.BidData
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The adapter of the bid sources whose bids carry their own ad markup (the exchange, id 8, and the
 * YSO network, id 25). It only bids (the auction's OpenRTB request is sent by the SDK's bid
 * source); a won bid's markup is rendered by the exchange bridge, as a banner or a full-screen ad.
 */
class ExchangeAdapter : MediationAdapterBase() {

    override val adapterVersion: String
        get() = AdapterInfo.defaultAdapter.version

    override val sdkVersion: String
        get() = AdapterInfo.defaultAdapter.version

    /** Nothing to start: the markup is rendered by the SDK's own views. */
    override fun initAds(request: MediationInitAdRequest) {
        request.onSuccess()
    }

    /** Bids (0x400) for banners, interstitials and rewarded ads. */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        val bid = bidData(request) ?: return null
        return ExchangeBannerAd(request, bid)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val bid = bidData(request) ?: return null
        return ExchangeInterstitialAd(request, bid)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val bid = bidData(request) ?: return null
        return ExchangeInterstitialAd(request, bid)
    }

    /**
     * The won bid of the request: its markup and the size the bid source put in cas_exchange_w
     * and cas_exchange_h. Without markup (not a won bid) the request fails and null is returned.
     */
    private fun bidData(request: MediationAdUnitRequest): BidData? {
        val markup = request.bidResponse
        if (markup.isNullOrBlank()) {
            request.onFailure(AdError(10, "Exchange loads won bids only"))
            return null
        }
        val start = markup.trimStart()
        return BidData(
            markup,
            request.getIntParameter("cas_exchange_w", 0),
            request.getIntParameter("cas_exchange_h", 0),
            start.startsWith("<VAST") || start.startsWith("<?xml")
        )
    }
}
