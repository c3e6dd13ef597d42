/*
 * Loads a Bigo interstitial for a mediation request. loadAd builds an InterstitialAdRequest for
 * the unit's slot and attaches the bid response only when it is non-null and non-empty. It then
 * starts a loader with this object as load listener and the shared mediation ext. createAd wraps
 * the SDK ad with the unit id, and onAdLoaded passes it to the request's screen-ad callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest

import org.json.JSONException

import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

internal class BigoInterstitialLoader(placementId: String) :
    BigoAdLoaderBase<InterstitialAd, BigoInterstitialAd>(placementId) {

    @Throws(JSONException::class)
    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        val adRequest = InterstitialAdRequest.Builder()
            .withSlotId(unitId)
        val bidResponse = request.bidResponse
        if (!bidResponse.isNullOrEmpty()) {
            adRequest.withBid(request.bidResponse)
        }
        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
        loader.loadAd(adRequest.build())
    }

    override fun createAd(ad: InterstitialAd) = BigoInterstitialAd(ad, unitId)

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: BigoInterstitialAd) {
        request.forScreenAd().onSuccess(ad)
    }
}
