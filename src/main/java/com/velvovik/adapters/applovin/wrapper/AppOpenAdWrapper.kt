/*
 * Adapts the mediation core's callbacks for an app-open ad to an AppLovin MAX app-open adapter
 * listener, one event to one call: click to clicked, dismiss to hidden, impression to displayed,
 * load success to loaded, and load or display failure to the matching failure call. Impression and
 * load success also pass a creative bundle built by the inherited createCreativeBundle.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class AppOpenAdWrapper(private val listener: MaxAppOpenAdapterListener) :
    AppLovinBaseBridge(AdFormat.APP_OPEN) {

    override fun onAdClicked(ad: MediationAd) {
        listener.onAppOpenAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
        listener.onAppOpenAdHidden()
    }

    override fun onAdImpression(ad: MediationAd) {
        listener.onAppOpenAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        listener.onAppOpenAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onAppOpenAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, bundle: Bundle?) {
        listener.onAppOpenAdDisplayFailed(error, bundle)
    }
}
