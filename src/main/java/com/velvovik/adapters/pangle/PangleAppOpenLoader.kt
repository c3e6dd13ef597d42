/*
 * Loads a Pangle app open ad through the shared loader flow and delivers it as a screen ad. loadAd
 * stores the request through super and sets the app icon when the application declares one. It
 * then starts the load with this loader as listener, and the base handleAd wraps the result with
 * createAd.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleAppOpenLoader(
    placementId: String
) : PangleAdLoader<PAGAppOpenAd, PangleAppOpenAdContent>(placementId),
    PAGAppOpenAdLoadListener {

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val icon = request.getContext().applicationInfo.icon
        if (icon > 0) {
            PAGConfig.setAppIconId(icon)
        }

        val pagRequest = PAGAppOpenRequest()
        pagRequest.setTimeout(8000)
        // Passes the request's bid response to Pangle with the load.
        pagRequest.adString = request.bidResponse
        PAGAppOpenAd.loadAd(getUnitId(), pagRequest, this)
    }

    override fun createAd(ad: PAGAppOpenAd): PangleAppOpenAdContent {
        return PangleAppOpenAdContent(ad, getUnitId())
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: PangleAppOpenAdContent) {
        request.forScreenAd().onSuccess(ad)
    }
}
