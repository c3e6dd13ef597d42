/*
 * Builds an ad view for a banner request, maps the requested size to a Google size, and starts
 * loading with this loader as listener. On success, onAdLoaded hands the view to a BannerAdWrapper
 * and completes the request. Failures and later events go through the GoogleAdLoaderBase
 * callbacks.
 */
package com.velvovik.adapters.google

import ads.AdError
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.admanager.AdManagerAdView

class GoogleBannerLoader : GoogleAdLoaderBase() {

    private var bannerView: BaseAdView? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val bannerRequest = request.forBannerAd()
        // Stored so that a load error reported to the base class completes this request.
        setUnitRequest(request)
        val context = request.context
        val adView = AdManagerAdView(context)
        adView.visibility = View.VISIBLE
        if (adView.visibility != View.VISIBLE) { // Ads Blocked by OS
            request.onFailure(AdError(2, "Ad blocked by OS"))
            return
        }
        val requestedSize = bannerRequest.adSize
        // Adaptive sizes pass only the width and let the height follow the current orientation.
        // Inline sizes pass the width and a maximum height. Otherwise adSizeId picks a fixed size,
        // and any id other than 1 or 2 falls back to BANNER.
        val googleSize = when {
            requestedSize.isAdaptive -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, requestedSize.width
            )

            requestedSize.isInline -> AdSize.getInlineAdaptiveBannerAdSize(
                requestedSize.width, requestedSize.height
            )

            else -> {
                when (bannerRequest.adSizeId) {
                    1 -> AdSize.LEADERBOARD
                    2 -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }
            }
        }

        with(adView) {
            setBackgroundColor(Color.TRANSPARENT)
            setAdSize(googleSize)
            adUnitId = request.unitId
            adListener = this@GoogleBannerLoader
            setOnPaidEventListener(this@GoogleBannerLoader)
            // Blocking descendant focus keeps the ad's children from taking keyboard focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        bannerView = adView
        adView.loadAd(request.buildAdRequest(request.format, false))
    }

    override fun onAdLoaded() {
        val adView = bannerView ?: return
        val bannerRequest = getUnitRequest() as? MediationBannerAdRequest ?: return
        // Cleared so that a repeated load callback finds no view and does nothing; setAd then
        // switches the base class to send events to the wrapper.
        bannerView = null
        val ad = BannerAdWrapper(adView, bannerRequest.unitId)
        setAd(ad)
        bannerRequest.onSuccess(ad)
    }
}
