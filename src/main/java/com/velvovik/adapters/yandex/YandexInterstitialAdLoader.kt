/*
 * Loads one interstitial at a time through a reused SDK loader and wraps the result in
 * YandexInterstitialAd for the pending screen request. Unlike the app open loader, it runs no
 * orientation check. Each load callback clears the pending request and detaches the listener.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAdLoader : MediationAdLoaderUI, InterstitialAdLoadListener {

    private var interstitialAdLoader: InterstitialAdLoader? = null
    private var screenAdRequest: MediationScreenAdRequest? = null

    fun hasPendingRequest(): Boolean {
        return screenAdRequest != null
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenAdRequest = request.forScreenAd()
        val loader = interstitialAdLoader ?: InterstitialAdLoader(request.context)
        interstitialAdLoader = loader
        loader.setAdLoadListener(this)
        loader.loadAd(request.toAdRequestConfiguration())
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        // The failure is reported while the request still counts as pending and is cleared
        // afterwards.
        screenAdRequest?.reportError(error)
        screenAdRequest = null

        interstitialAdLoader?.setAdLoadListener(null)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // Callbacks with no pending request are ignored, so each loadAdUI delivers at most one
        // result.
        screenAdRequest?.let {
            screenAdRequest = null
            interstitialAdLoader?.setAdLoadListener(null)
            it.onSuccess(YandexInterstitialAd(interstitialAd))
        }
    }
}
