/*
 * Wraps a loaded Pangle rewarded ad as a mediation screen ad. showScreen registers this object as
 * the interaction listener before showing. Shown, clicked, dismissed and reward events then reach
 * the mediation listener, while a failed reward is not forwarded.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleRewardedAd(
    private val rewardedAd: PAGRewardedAd,
    placementId: String
) : MediationAdBase(
    24,
    placementId
), MediationScreenAd, PAGRewardedAdInteractionListener {

    override fun showScreen(listener: MediationAdListener) {
        rewardedAd.setAdInteractionListener(this)
        rewardedAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun onAdClicked() {
        getListener()?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        getListener()?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        getListener()?.onAdImpression(this)
    }

    override fun onUserEarnedReward(rewardItem: PAGRewardItem) {
        // The reward is reported without the details of the reward item.
        getListener()?.onUserEarnedReward(this)
    }

    override fun onUserEarnedRewardFail(code: Int, msg: String?) {

    }
}
