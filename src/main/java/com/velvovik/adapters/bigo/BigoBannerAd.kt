/*
 * Wraps a loaded Bigo BannerAd as a mediation banner. createView returns the SDK's view, sized by
 * the request's layout, and makes this object the SDK's interaction listener. Clicks, impressions
 * and errors then go to the inherited listener, with errors converted by toMediationError. An ad
 * counts as expired if either the base class or the SDK says so, and destroy releases both.
 */
package com.velvovik.adapters.bigo

import android.view.View

import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.BannerAd

internal class BigoBannerAd(
    private val bannerAd: BannerAd,
    placementId: String
) : MediationAdBase(19, placementId),
    AdInteractionListener, MediationBannerAd {

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        val adView = bannerAd.adView()!!
        adView.layoutParams = request.createAdLayout()
        // Registered only after the view is obtained, so interaction callbacks begin after
        // createView.
        bannerAd.setAdInteractionListener(this)
        return adView
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || bannerAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
    }
}
