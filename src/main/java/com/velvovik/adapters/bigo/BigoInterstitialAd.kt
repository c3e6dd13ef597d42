/*
 * Wraps a loaded Bigo InterstitialAd as a full-screen mediation ad. showScreen rejects an expired
 * ad with NOT_READY. Otherwise it registers this object for interaction callbacks and shows the ad
 * on the caller's current activity. SDK events then go to the inherited listener: opened becomes
 * showed and closed becomes dismissed. Clicks and impressions pass through, and show errors are
 * converted by toMediationError.
 */
package com.velvovik.adapters.bigo

import ads.AdError

import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.InterstitialAd

internal class BigoInterstitialAd(
    private val interstitialAd: InterstitialAd,
    id: String
) : MediationAdBase(19, id),
    AdInteractionListener, MediationScreenAd {

    override fun destroy() {
        super.destroy()
        interstitialAd.destroy()
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || interstitialAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
        listener?.onAdShowed(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Checks only the SDK's own expiry flag; isExpired also consults the base class.
        if (interstitialAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show(listener.contextService.activityOrNull)
    }
}
