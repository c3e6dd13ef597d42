/*
 * Loads a Pangle rewarded ad through the shared loader flow and delivers it as a screen ad. loadAd
 * stores the request through super, adds the targeting user id as extra info, attaches the bid
 * response, and starts the load. createAd then wraps the result in PangleRewardedAd.
 */
package com.velvovik.adapters.pangle

import sdk.CAS
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import java.util.HashMap

internal class PangleRewardedLoader(
    placementId: String
) : PangleAdLoader<PAGRewardedAd, PangleRewardedAd>(placementId),
    PAGRewardedAdLoadListener {

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val pagRequest = PAGRewardedRequest()
        // Extra info is set only when a user id is known, otherwise the request carries none.
        CAS.targeting.userId?.let {
            val userData = HashMap<String, Any?>()
            userData["user_id"] = it
            pagRequest.setExtraInfo(userData)
        }
        pagRequest.adString = request.bidResponse
        PAGRewardedAd.loadAd(getUnitId(), pagRequest, this)
    }

    override fun createAd(ad: PAGRewardedAd): PangleRewardedAd {
        return PangleRewardedAd(ad, getUnitId())
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: PangleRewardedAd) {
        request.forScreenAd().onSuccess(ad)
    }
}
