package com.velvovik.adapters.bigo

import ads.AdError

import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener

/**
 * Wraps a loaded Bigo splash ad. Callbacks use the listener property from MediationAdBase, not the
 * showScreen parameter.
 */
internal class BigoSplashAd(
    private val splashAd: SplashAd,
    placementId: String
) : MediationAdBase(19, placementId),
    MediationScreenAd, SplashAdInteractionListener {

    override fun destroy() {
        super.destroy()
        splashAd.destroy()
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || splashAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /**
     * Ignored. Dismissal is reported only from onAdSkipped and onAdFinished.
     */
    override fun onAdClosed() {
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }

    /**
     * A splash watched to its end is dismissed, as a skipped one is.
     */
    override fun onAdFinished() {
        listener?.onAdDismissed(this)
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
        listener?.onAdShowed(this)
    }

    override fun onAdSkipped() {
        // This and onAdFinished are the callbacks that report onAdDismissed for a splash.
        listener?.onAdDismissed(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // An expired splash is refused with NOT_READY without calling Bigo's show.
        if (splashAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        splashAd.setAdInteractionListener(this)
        splashAd.show(listener.contextService.activityOrNull)
    }
}
