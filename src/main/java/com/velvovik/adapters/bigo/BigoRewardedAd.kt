/*
 * Wraps a loaded Bigo RewardVideoAd as a full-screen mediation ad. showScreen fails an expired ad
 * with NOT_READY. Otherwise it registers this object for interaction callbacks and shows the ad on
 * the caller's current activity. Opened, closed, click, impression and show-error events go to the
 * inherited listener, the same way as in the interstitial wrapper.
 */
package com.velvovik.adapters.bigo

import ads.AdError

import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd

internal class BigoRewardedAd(
    private val rewardVideoAd: RewardVideoAd,
    placementId: String
) : MediationAdBase(19, placementId),
    RewardAdInteractionListener, MediationScreenAd {

    override fun destroy() {
        super.destroy()
        rewardVideoAd.destroy()
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || rewardVideoAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
        listener?.onAdShowed(this)
    }

    /**
     * Reported as soon as the SDK grants the reward, independent of when the ad is closed.
     */
    override fun onAdRewarded() {
        listener?.onUserEarnedReward(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Checks only the SDK's own expiry flag; isExpired also consults the base class.
        if (rewardVideoAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        rewardVideoAd.setAdInteractionListener(this)
        rewardVideoAd.show(listener.contextService.activityOrNull)
    }
}
