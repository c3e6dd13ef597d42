/*
 * Provides the native format on top of the base loader. loadAd builds a Bigo native request for
 * the placement, attaching the request's bid response when it is non-empty, and listens for the
 * result through the base class. createAd wraps the loaded NativeAd and makes the content its
 * interaction listener, and onAdLoaded delivers that content through the request's native
 * callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

class BigoNativeAdLoader(placementId: String): BigoAdLoaderBase<NativeAd, BigoNativeAdContent>(placementId) {

    override fun loadAd(request: MediationAdUnitRequest) {
        // This must run first so that pendingRequest is set before any Bigo callback can arrive.
        super.loadAd(request)

        val adRequest = NativeAdRequest.Builder()
            .withSlotId(unitId)
        // A null or empty bid response leaves the request without a bid.
        request.bidResponse?.takeIf { it.isNotEmpty() }?.let {
            adRequest.withBid(request.bidResponse)
        }

        NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(adRequest.build())
    }

    fun createNativeAd(nativeAd: NativeAd): BigoNativeAdContent {
        val ad = BigoNativeAdContent(nativeAd, unitId)
        // Clicks, impressions and errors then reach the content, which forwards them to its
        // mediation listener.
        nativeAd.setAdInteractionListener(ad)
        return ad
    }

    override fun createAd(ad: NativeAd): BigoNativeAdContent = createNativeAd(ad)

    fun deliverNativeAd(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        request.forNativeAd().onSuccess(ad)
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        deliverNativeAd(request, ad)
    }
}
