/*
 * Fetches a Yandex bidder token for a signal request and returns it through the request's success
 * or failure callback. loadToken maps the ad format to an SDK ad type, adds a banner size and
 * custom parameters, and passes itself as the load listener.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.yandex.mobile.ads.common.AdType
import com.yandex.mobile.ads.common.BidderTokenLoadListener
import com.yandex.mobile.ads.common.BidderTokenLoader
import com.yandex.mobile.ads.common.BidderTokenRequestConfiguration

class YandexBidderTokenListener(
    private val request: MediationAdSignalRequest
) : BidderTokenLoadListener {

    override fun onBidderTokenFailedToLoad(failureReason: String) {
        request.onFailure(AdError(0, failureReason))
    }

    override fun onBidderTokenLoaded(bidderToken: String) {
        request.onSuccess(bidderToken)
    }

    fun loadToken() {
        // Only app open requests are held to portrait; in landscape they fail before any SDK call.
        if (request.format == AdFormat.APP_OPEN && !request.checkPortrait()) return
        val adType = toAdType(request.format)
        val builder = BidderTokenRequestConfiguration.Builder(adType)
        // A size is set only for banner requests; other view formats are sent as banners without a
        // size.
        if (adType == AdType.BANNER && request is MediationBannerAdRequest) {
            builder.setBannerAdSize(request.toBannerAdSize())
        }
        builder.setParameters(request.getParameters())
        BidderTokenLoader.loadBidderToken(request.context, builder.build(), this)
    }

    private fun toAdType(format: AdFormat): AdType {
        // View formats are checked first, so they map to BANNER whatever their value; unmatched
        // values give UNKNOWN.
        if (format.isAdView) return AdType.BANNER
        return when (format.value) {
            1 -> AdType.INTERSTITIAL
            2 -> AdType.REWARDED
            3 -> AdType.APP_OPEN_AD
            4 -> AdType.NATIVE
            else -> AdType.UNKNOWN
        }
    }
}
