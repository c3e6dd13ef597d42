/*
 * Loads a Pangle interstitial for one placement. loadAd sends the request's bid response to the
 * SDK as the ad string, with this loader as the load listener. createAd wraps the loaded SDK ad in
 * a PangleInterstitialAd, and notifySuccess hands that wrapper to the request's screen-ad side.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleInterstitialAdLoader(placementId: String)
    : PangleAdLoader<PAGInterstitialAd, PangleInterstitialAd>(placementId), PAGInterstitialAdLoadListener {

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val adRequest = PAGInterstitialRequest()
        adRequest.adString = request.bidResponse
        PAGInterstitialAd.loadAd(unitId, adRequest, this)
    }

    override fun createAd(ad: PAGInterstitialAd) = PangleInterstitialAd(ad, unitId)

    override fun notifySuccess(request: MediationAdUnitRequest, ad: PangleInterstitialAd) {
        // Interstitials succeed through the screen-ad view of the request, not the native one.
        request.forScreenAd().onSuccess(ad)
    }

}
