/*
 * Loads and shows AppLovin rewarded ads and reports a reward only for a fully watched video.
 * Without a bid response, the ad is preloaded through an AppLovinIncentivizedInterstitial that is
 * kept for showing. With a bid response, the base token load is used, and showScreen creates a new
 * instance to show the stored ad. The end of playback records whether the video was fully watched,
 * and adHidden reads that flag to send the reward before the dismiss event.
 */
package com.velvovik.adapters.applovin

import ads.AdError
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class AppLovinRewardedAd(zone: String) : AppLovinScreenAd(zone),
    AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    private var rewardEarned = false
    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        // The preloaded instance gets this object as its load listener, so the inherited
        // adReceived stores the ad and completes the request.
        if (request.bidResponse == null){
            this.request = request
            val sdk = AppLovinAdManager.sdk!!
            val adInstance = AppLovinIncentivizedInterstitial(unitId, sdk)
            incentivizedAd = adInstance
            adInstance.preload(this)
        } else super.loadAd(request)
    }

    override fun showScreen(listener: MediationAdListener) {
        val ad = ad
        if (ad == null){
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        } else {
            // Reset on every show so that a full watch from an earlier show cannot grant a reward
            // for this one.
            rewardEarned = false
            val adInstance = incentivizedAd
            if (adInstance != null) {
                // The preloaded instance shows its own ad
                adInstance.show(null as AppLovinAd?, this, this, this, this)
            } else {
                // Reached after a bid-token load, because loadAd created no instance on that path.
                val newInstance = AppLovinIncentivizedInterstitial(unitId)
                incentivizedAd = newInstance
                newInstance.show(ad, this, this, this, this)
            }
        }
    }

    override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {}

    override fun userRewardRejected(ad: AppLovinAd?, reportInfo: Map<String, String>?) {}

    override fun userOverQuota(ad: AppLovinAd?, reportInfo: Map<String, String>?) {}

    override fun userRewardVerified(ad: AppLovinAd?, reportInfo: Map<String, String>?) {}

    override fun videoPlaybackBegan(ad: AppLovinAd?) {}

    override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
        // Only fullyWatched decides the reward; percentViewed is not used.
        rewardEarned = fullyWatched
    }

    override fun adHidden(ad: AppLovinAd?) {
        // The reward is sent before the base dismiss call, so listeners see onUserEarnedReward and
        // then onAdDismissed.
        if (rewardEarned) listener?.onUserEarnedReward(this)
        super.adHidden(ad)
    }

    override fun destroy() {
        super.destroy()
        incentivizedAd = null
    }
}
