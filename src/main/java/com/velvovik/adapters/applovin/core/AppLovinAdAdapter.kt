/*
 * Turns AppLovin MAX ad callbacks into the listener events of a MediationAdBase. While a load is
 * in flight, `request` holds the pending request. A load failure is reported to that request,
 * which is then cleared. A failure that arrives with no pending request is reported as a show
 * failure. The ad taken from AppLovinAdManager on load is kept in `ad` and reused when revenue is
 * paid, so ad info can be applied before the impression is reported.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.impl.u2_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.checkWaterfallRequest
import com.velvovik.adapters.applovin.submitAdSpec
import com.velvovik.adapters.applovin.toMediationError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest

internal abstract class AppLovinAdAdapter(
    unitId: String
) : MediationAdBase(5, unitId),
    MediationAdLoaderWork,
    MaxAdRevenueListener,
    MaxAdListener {

    /**
     * Pending load request. It is cleared after a load failure and on destroy, but not after a
     * successful load, so onAdLoaded only applies ad info while it is set.
     */
    var request: MediationAdUnitRequest? = null
    private var ad: MediationAd? = null

    override fun destroy() {
        super.destroy()
        ad = null
        request = null
    }

    final override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(this)
    }

    final override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        notifyAdFailedToShow(error)
    }

    final override fun onAdDisplayed(ad: MaxAd) {
    }

    final override fun onAdHidden(ad: MaxAd) {
        listener?.onAdDismissed(this)
    }

    /**
     * With a pending request this counts as a load failure. Clearing the request afterwards makes
     * any later failure take the show-failure path instead.
     */
    final override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val pendingRequest = request
        if (pendingRequest != null) {
            pendingRequest.onFailure(error.toMediationError())
            error.getWaterfall()?.let {
                checkWaterfallRequest(it, pendingRequest)
            }
            request = null
        } else {
            notifyAdFailedToShow(error)
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        // Replaces any earlier ad. takeAd may give null, in which case applyAdInfo receives null
        // and submitAdSpec is skipped.
        ad = AppLovinAdManager.takeAd(maxAd.adUnitId, maxAd)
        request?.let {
            AppLovinAdManager.applyAdInfo(this, maxAd, ad, it)

            if (ad != null && maxAd is u2_2) {
                AppLovinAdManager.sdk?.submitAdSpec(maxAd)
            }

            maxAd.getWaterfall()?.let { waterfall -> checkWaterfallRequest(waterfall, it) }
        }
    }

    /**
     * Revenue events pass no request, so ad info comes from the ad kept at load time.
     */
    final override fun onAdRevenuePaid(maxAd: MaxAd) {
        AppLovinAdManager.applyAdInfo(this, maxAd, ad, null)

        listener?.onAdImpression(this)
    }

    private fun notifyAdFailedToShow(error: MaxError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }
}
