/*
 * Loads a Bigo banner for a mediation request. loadAd builds a slot request, adds any bid, and
 * starts a BannerAdLoader with this object as load listener. createAd wraps the SDK ad with the
 * unit id, and onAdLoaded passes the wrapper to the request's banner callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest

import org.json.JSONException

import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

internal class BigoBannerLoader(placementId: String) :
    BigoAdLoaderBase<BannerAd, BigoBannerAd>(placementId) {

    @Throws(JSONException::class)
    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        // Size id 2 on a banner request selects MEDIUM_RECTANGLE. Any other id, or a request that
        // is not a banner request, gets BANNER.
        val adRequest = BannerAdRequest.Builder()
            .withSlotId(unitId)
            .withAdSizes(
                if (request is MediationBannerAdRequest
                    && request.adSizeId == 2
                ) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER
            )
        val bidResponse = request.bidResponse
        if (!bidResponse.isNullOrEmpty()) {
            adRequest.withBid(request.bidResponse)
        }
        val loader = BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
        loader.loadAd(adRequest.build())
    }

    override fun createAd(ad: BannerAd) = BigoBannerAd(ad, unitId)

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: BigoBannerAd) {
        request.forBannerAd().onSuccess(ad)
    }
}
