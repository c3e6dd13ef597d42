/*
 * Loads a Bigo rewarded video for a mediation request in the same steps as the other Bigo loaders.
 * It builds a slot request, adding the bid only when non-empty, and starts a RewardVideoAdLoader
 * that reports to this object, with the shared mediation ext. createAd wraps the SDK ad with the
 * unit id, and onAdLoaded delivers the wrapper through the request's screen-ad callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest

import org.json.JSONException

import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

internal class BigoRewardedLoader(placementId: String) :
    BigoAdLoaderBase<RewardVideoAd, BigoRewardedAd>(placementId) {

    @Throws(JSONException::class)
    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        val adRequest = RewardVideoAdRequest.Builder()
            .withSlotId(unitId)
        val bidResponse = request.bidResponse
        if (!bidResponse.isNullOrEmpty()) {
            adRequest.withBid(request.bidResponse)
        }
        val loader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
        loader.loadAd(adRequest.build())
    }

    override fun createAd(ad: RewardVideoAd) = BigoRewardedAd(ad, unitId)

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: BigoRewardedAd) {
        request.forScreenAd().onSuccess(ad)
    }
}
