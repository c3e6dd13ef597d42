/*
 * Follows the same flow as the interstitial loader, but for native ads. The bid response becomes
 * the request's ad string, and the loaded PAGNativeAd is wrapped in a PangleNativeAdContent that
 * reads its assets on construction. Success goes through the request's native-ad side.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleNativeAdLoader(placementId: String)
    : PangleAdLoader<PAGNativeAd, PangleNativeAdContent>(placementId), PAGNativeAdLoadListener {

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val adRequest = PAGNativeRequest()
        adRequest.adString = request.bidResponse
        PAGNativeAd.loadAd(unitId, adRequest, this)
    }

    override fun createAd(ad: PAGNativeAd) = PangleNativeAdContent(ad, unitId)

    override fun notifySuccess(request: MediationAdUnitRequest, ad: PangleNativeAdContent) {
        request.forNativeAd().onSuccess(ad)
    }

}
