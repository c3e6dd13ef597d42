/*
 * Passes mediation core callbacks for a rewarded ad to a MAX rewarded adapter listener, adding a
 * creative bundle on display and load. The reward is held back: onUserEarnedReward only sets a
 * flag. Then onAdDismissed sends the default reward from AppLovinAdManager just before the hidden
 * callback, so the listener gets both in that order.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class RewardedAdWrapper(private val listener: MaxRewardedAdapterListener) :
    AppLovinBaseBridge(AdFormat.REWARDED) {

    /**
     * Set by onUserEarnedReward and cleared on each successful load, so a reward earned in an
     * earlier showing is not paid for a newly loaded ad.
     */
    private var rewardEarned = false

    override fun onAdClicked(ad: MediationAd) {
        listener.onRewardedAdClicked()
    }

    override fun onAdDismissed(ad: MediationAd) {
        if (rewardEarned) {
            listener.onUserRewarded(AppLovinAdManager.defaultReward)
        }
        listener.onRewardedAdHidden()
    }

    override fun onAdImpression(ad: MediationAd) {
        listener.onRewardedAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        rewardEarned = false
        listener.onRewardedAdLoaded(createCreativeBundle(ad))
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardEarned = true
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onRewardedAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, bundle: Bundle?) {
        listener.onRewardedAdDisplayFailed(error, bundle)
    }
}
