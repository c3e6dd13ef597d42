/*
 * Wraps a loaded Pangle interstitial as a mediation screen ad. showScreen registers this object as
 * the interaction listener before showing, so shown, clicked and dismissed events reach the
 * mediation listener as an impression, a click and a dismissal.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleInterstitialAd(
    private val interstitialAd: PAGInterstitialAd,
    placementId: String
) : MediationAdBase(
    24,
    placementId
), MediationScreenAd, PAGInterstitialAdInteractionListener {

    override fun showScreen(listener: MediationAdListener) {
        interstitialAd.setAdInteractionListener(this)
        // The activity may be null here, and it is passed to Pangle as it is.
        interstitialAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun onAdClicked() {
        getListener()?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        getListener()?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        getListener()?.onAdImpression(this)
    }
}
