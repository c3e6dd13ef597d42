/*
 * Collects a Pangle bidding token for one signal request. requestBiddingToken applies user data
 * and fills a bidding request with the slot id, the adx id and, for ad view formats, the banner
 * size. It then asks PAGSdk for the token, and the callback answers the request.
 */
package com.velvovik.adapters.pangle

import ads.AdError
import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleBiddingSignal(
    private val request: MediationAdSignalRequest
) : BiddingTokenCallback {

    override fun onBiddingTokenCollected(token: String?) {
        if (token == null) {
            // A null token fails with code 0 and no message.
            request.onFailure(AdError(0, null))
        } else {
            request.onSuccess(token)
        }
    }

    fun requestBiddingToken() {
        request.applyUserData()

        val requestParameter = PAGBiddingRequest()
        requestParameter.slotId = request.getUnitId("id", true, true)
        requestParameter.adxId = request.getStrParameter("pag_adx_id")
        if (request.format.isAdView) {
            // For ad view formats the signal request must also be a MediationAdUnitRequest, or
            // this cast throws.
            requestParameter.bannerSize = (request as MediationAdUnitRequest).forBannerAd().getBannerSize()
        }

        PAGSdk.getBiddingToken(request.getContext(), requestParameter, this)
    }

}
