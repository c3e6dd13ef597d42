/*
 * Wraps a loaded interstitial as a mediation screen ad. showScreen attaches a
 * GoogleFullScreenCallback as both the full-screen and the paid-event callback and then shows the
 * ad, and destroy detaches the full-screen callback.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdWrapper(
    ad: InterstitialAd,
    unitId: String
) : MediationAdBase(), MediationScreenAd {

    private val interstitialAd = ad

    init {
        this.unitId = unitId
        sourceId = if (isAdManagerUnit()) 30 else 0
        creativeId = ad.responseInfo.responseId
    }

    override fun showScreen(listener: MediationAdListener) {
        // If the listener supplies no UI context, the ad is not shown and no callbacks are
        // attached.
        val context = listener.requireUIContext(this) ?: return
        val callback = GoogleFullScreenCallback(listener, this)
        with(interstitialAd) {
            fullScreenContentCallback = callback
            onPaidEventListener = callback
            // Both callbacks are set before show, so no event from the displayed ad arrives
            // unhandled.
            setImmersiveMode(true)
            show(context)
        }
    }

    override fun destroy() {
        super.destroy()
        interstitialAd.fullScreenContentCallback = null
    }
}
