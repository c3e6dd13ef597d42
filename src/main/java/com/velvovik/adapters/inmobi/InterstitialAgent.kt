/*
 * Wraps an InMobi interstitial as a mediation agent with the same direct and bidding load paths as
 * the banner agent, but it shows full-screen instead of returning a view. createInterstitial needs
 * an Activity and stores the new ad, and both onRequestMainThread and preloadForBid reuse a stored
 * ad if one exists. InterstitialListener maps the load, fetch, display, dismiss, click and reward
 * callbacks to mediation callbacks and sends fetch results to the bidding unit.
 */
package com.velvovik.adapters.inmobi

import android.app.Activity
import android.content.Context

import com.velvovik.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InterstitialAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    private var interstitial: InMobiInterstitial? = null

    /**
     * Created once with the bidding unit, so every interstitial this agent builds reports to the
     * same listener and bidding unit.
     */
    private val listener = InterstitialListener(bidding)

    /**
     * Only drops the reference, so isAdCached becomes false and the next request creates a new
     * interstitial.
     */
    override fun disposeAd() {
        super.disposeAd()
        interstitial = null
    }

    /**
     * Needs both the base cache state and a stored interstitial, so a disposed agent never reports
     * a cached ad.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && interstitial != null
    }

    override fun onRequestMainThread() {
        val interstitial = interstitial ?: createInterstitial(findActivity())
        // Bidding requests load the ad already fetched by the preload manager
        if (listener.bidding != null) {
            interstitial.preloadManager.load()
        } else {
            interstitial.load()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    /**
     * When there is no interstitial or it is not ready, the agent reports that the ad was not
     * ready instead of calling show.
     */
    override fun showAd(activity: Activity) {
        val interstitial = interstitial
        if (interstitial != null && interstitial.isReady) {
            interstitial.show()
        } else {
            onAdNotReadyToShow()
        }
    }

    /**
     * Replaces the stored reference without destroying any earlier interstitial.
     */
    fun createInterstitial(activity: Activity): InMobiInterstitial {
        val interstitial = InMobiInterstitial(activity, placementId, listener)
        interstitial.setExtras(getPrivacySettings().toExtras())
        this.interstitial = interstitial
        return interstitial
    }

    /**
     * Uses the given context when it is an Activity and otherwise falls back to findActivity,
     * because the interstitial is built with an Activity.
     */
    override fun preloadForBid(context: Context, bidding: InMobiBiddingUnit) {
        val interstitial = interstitial ?: createInterstitial(context as? Activity
            ?: findActivity())
        interstitial.preloadManager.preload()
    }

    inner class InterstitialListener(val bidding: InMobiBiddingUnit?)
        : InterstitialAdEventListener() {
        
        override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            val error = toLoadError(status)
            onAdFailedToLoad(error.message, error.code)
        }

        override fun onAdFetchSuccessful(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            bidding?.onAdInfoFetched(this@InterstitialAgent, info)
        }

        override fun onAdFetchFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            bidding?.onAdFetchFailed(this@InterstitialAgent, status)
        }

        override fun onAdClicked(interstitial: InMobiInterstitial, extras: MutableMap<Any, Any>) {
            this@InterstitialAgent.onAdClicked()
        }

        override fun onAdDisplayed(interstitial: InMobiInterstitial, info: AdMetaInfo) {
            onAdShown()
        }

        /**
         * The callback gives no reason, so a plain Exception stands for the failure.
         */
        override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
            onAdFailedToShow(Exception())
        }

        override fun onAdDismissed(interstitial: InMobiInterstitial) {
            onAdClosed()
        }

        /**
         * Unlocked rewards are reported as completion of the ad; the rewards map itself is not
         * passed on.
         */
        override fun onRewardsUnlocked(interstitial: InMobiInterstitial, rewards: MutableMap<Any, Any>) {
            onAdCompleted()
        }
    }
}
