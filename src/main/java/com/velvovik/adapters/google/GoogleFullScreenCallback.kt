/*
 * Forwards full-screen, paid and reward events from one Google ad to a MediationAdListener, naming
 * the wrapping mediation ad in each call. The app open and rewarded wrappers create one instance
 * per show and install it as content callback and paid listener. The rewarded wrapper also passes
 * it to show as the reward listener.
 */
package com.velvovik.adapters.google

import ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class GoogleFullScreenCallback(
    private val listener: MediationAdListener,
    private val ad: MediationAdBase
) : FullScreenContentCallback(), OnPaidEventListener, OnUserEarnedRewardListener {

    override fun onAdClicked() {
        listener.onAdClicked(ad)
    }

    override fun onAdDismissedFullScreenContent() {
        // Ad Manager units report the impression when the ad is dismissed
        if (ad.isAdManagerUnit()) listener.onAdImpression(ad)
        listener.onAdDismissed(ad)
    }

    override fun onAdFailedToShowFullScreenContent(error: com.google.android.gms.ads.AdError) {
        // Codes 1 and 2 both become NOT_READY and 3 gets its own mediation code; any other code
        // keeps Google's message.
        listener.onAdFailedToShow(ad, when (error.code) {
            1, 2 -> AdError.NOT_READY
            3 -> AdError(13, null)
            else -> AdError(0, error.message)
        })
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdShowed(ad)
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Revenue is set on the ad before the impression is reported, so the listener already sees
        // the price when it gets the impression.
        ad.reportRevenue(adValue)
        listener.onAdImpression(ad)
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        listener.onUserEarnedReward(ad)
    }
}
