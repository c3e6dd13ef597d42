/*
 * Forwards CAS interstitial events to MAX's interstitial adapter listener. Load success, click,
 * impression and dismissal each map to one listener call, and the creative bundle is attached on
 * load and impression.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class AppLovinInterstitialBridge(
    private val listener: MaxInterstitialAdapterListener
) : AppLovinBaseBridge(AdFormat.INTERSTITIAL) {

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        listener.onInterstitialAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onInterstitialAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, extraParams: Bundle?) {
        listener.onInterstitialAdDisplayFailed(error, extraParams)
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onInterstitialAdClicked()
    }

    /**
     * onAdShowed is empty, so the impression is the only source of MAX's displayed callback.
     */
    override fun onAdImpression(ad: MediationAd) {
        listener.onInterstitialAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdDismissed(ad: MediationAd) {
        listener.onInterstitialAdHidden()
    }

    override fun onAdShowed(ad: MediationAd) {}

}
