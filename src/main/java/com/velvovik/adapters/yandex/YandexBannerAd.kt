/*
 * Loads a banner into a BannerAdView and serves that same view to the mediation layer. loadAdUI
 * creates the view, stores it with the pending request and starts the load. onAdLoaded passes this
 * object to the request, after which createView returns the stored view. Click and impression
 * events go to the ad's listener, and destroy releases the view.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAd : MediationAdBase(),
    MediationBannerAd,
    MediationAdLoaderUI,
    BannerAdEventListener {

    private var bannerAdRequest: MediationBannerAdRequest? = null
    private var bannerAdView: BannerAdView? = null

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Requires an earlier loadAdUI that created the view, with no destroy since; otherwise the
        // non-null assertion throws.
        val view = bannerAdView!!
        view.layoutParams = request.createAdaptiveAdLayout()
        return view
    }

    override fun destroy() {
        super.destroy()
        bannerAdView?.let {
            // The field is cleared before the SDK view is destroyed, so later calls see no view.
            bannerAdView = null
            it.setBannerAdEventListener(null)
            it.destroy()
        }
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val adRequest = request.forBannerAd()
        val view = BannerAdView(request.context)
        // A view that stays hidden after being made visible cannot show the ad
        view.visibility = View.VISIBLE
        if (view.visibility != View.VISIBLE) {
            request.onFailure(AdError(2, "Ad blocked by OS"))
            return
        }
        // State is stored only after the visibility check, so a blocked request leaves the
        // existing fields as they were.
        bannerAdRequest = adRequest
        bannerAdView = view

        view.setAdUnitId(adRequest.unitId)
        view.setAdSize(adRequest.toBannerAdSize())
        view.setBannerAdEventListener(this)

        view.layoutParams = adRequest.createAdaptiveAdLayout()

        // Start loading banner ad
        val builder = AdRequest.Builder()
        // Uses the same parameters and optional bid data as toAdRequestConfiguration, but in the
        // AdRequest form that BannerAdView.loadAd takes.
        builder.setParameters(request.getParameters())
        val biddingData = request.bidResponse
        if (biddingData != null) {
            // Request has Bidding info
            builder.setBiddingData(biddingData)
        }
        view.loadAd(builder.build())
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        bannerAdRequest?.reportError(error)
        bannerAdRequest = null
    }

    override fun onAdLoaded() {
        // Each load reports once: the request is cleared after success or failure, so any later
        // SDK callback finds no request.
        bannerAdRequest?.onSuccess(this)
        bannerAdRequest = null
    }

    override fun onImpression(data: ImpressionData?) {
        trackImpression(data)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
