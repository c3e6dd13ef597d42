/*
 * Loads a Bigo splash ad for a mediation request. Besides the slot and an optional non-empty bid,
 * the request carries the app's logo resource from its ApplicationInfo and the app name from
 * ServiceLocator's advertising info. The loader reports to this object with the shared mediation
 * ext. createAd wraps the result, and onAdLoaded delivers it as a screen ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdUnitRequest

import org.json.JSONException

import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

internal class BigoSplashLoader(placementId: String) :
    BigoAdLoaderBase<SplashAd, BigoSplashAd>(placementId) {

    @Throws(JSONException::class)
    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        val adRequest = SplashAdRequest.Builder()
            .withSlotId(unitId)
            .withAppLogo(request.context.applicationInfo.logo)
            .withAppName(ServiceLocator.advertisingInfo.appName)
        val bidResponse = request.bidResponse
        if (!bidResponse.isNullOrEmpty()) {
            adRequest.withBid(request.bidResponse)
        }
        val loader = SplashAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
        loader.loadAd(adRequest.build())
    }

    override fun createAd(ad: SplashAd) = BigoSplashAd(ad, unitId)

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: BigoSplashAd) {
        request.forScreenAd().onSuccess(ad)
    }
}
