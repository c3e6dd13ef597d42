/*
 * Loads a Pangle banner through the shared loader flow and delivers it as a banner ad. loadAd
 * stores the request through super, builds the Pangle request from the size chosen by
 * getBannerSize, attaches the bid response, and starts the load. createAd then wraps the loaded
 * banner in PangleBannerAd.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleBannerLoader(placementId: String)
    : PangleAdLoader<PAGBannerAd, PangleBannerAd>(placementId),
    PAGBannerAdLoadListener {

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        val pagRequest = PAGBannerRequest(request.forBannerAd().getBannerSize())
        pagRequest.adString = request.bidResponse
        PAGBannerAd.loadAd(getUnitId(), pagRequest, this)
    }

    override fun createAd(ad: PAGBannerAd): PangleBannerAd {
        return PangleBannerAd(ad, getUnitId())
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: PangleBannerAd) {
        request.forBannerAd().onSuccess(ad)
    }
}
