/*
 * Loads an interstitial for the screen request stored in loadAdUI and completes that request: on
 * success the ad is wrapped in InterstitialAdWrapper, and on failure the converted load error goes
 * to onFailure.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class GoogleInterstitialLoader : InterstitialAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    /**
     * The request is stored first because the load callbacks read it and ignore any result while
     * it is null.
     */
    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        InterstitialAd.load(
            request.context, request.unitId,
            request.buildAdRequest(request.format, false), this
        )
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        val screenRequest = screenRequest ?: return
        screenRequest.onSuccess(InterstitialAdWrapper(ad, screenRequest.unitId))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val screenRequest = screenRequest ?: return
        screenRequest.onFailure(error.toCasError())
    }
}
