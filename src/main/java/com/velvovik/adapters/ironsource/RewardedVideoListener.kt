/*
 * Links demand-only rewarded videos to mediation agents through the shared RewardedVideoListener.
 * requestAd registers the agent, then reports loaded at once if the SDK already has an ad for the
 * id, or sets the listener and loads. showAd checks availability again, passes the activity to the
 * SDK and shows. Callbacks map onto the base notifiers, so the entry leaves on load failure, show
 * failure, close or disposeAd.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object RewardedVideoListener : AgentListenerBase(), ISDemandOnlyRewardedVideoListener {

    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
        notifyAdLoaded(instanceId)
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        notifyAdLoadFailed(instanceId, error)
    }

    override fun onRewardedVideoAdOpened(instanceId: String?) {
        notifyAdShown(instanceId)
    }

    override fun onRewardedVideoAdClosed(instanceId: String?) {
        notifyAdClosed(instanceId)
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
        notifyAdShowFailed(instanceId, error)
    }

    override fun onRewardedVideoAdClicked(instanceId: String?) {
        notifyAdClicked(instanceId)
    }

    /**
     * A reward is forwarded as completed. The entry is not removed, so the later close callback
     * still reaches the agent.
     */
    override fun onRewardedVideoAdRewarded(instanceId: String?) {
        notifyAdCompleted(instanceId)
    }

    fun createAgent(instanceId: String): MediationAgent = RewardedVideoAgent(instanceId)

    class RewardedVideoAgent(id: String) : MediationAgent(id) {

        override fun requestAd() {
            if (RewardedVideoListener.register(this)) {
                // An available ad is reported as loaded without a new load call. The agent stays
                // registered for later callbacks.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                    onAdLoaded()
                } else {
                    // The listener is set again before each load and each show, so
                    // RewardedVideoListener is the one in place at that moment.
                    IronSource.setISDemandOnlyRewardedVideoListener(RewardedVideoListener)
                    IronSource.loadISDemandOnlyRewardedVideo(findActivity(), unitId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                // Hands the caller's activity to the SDK's ContextProvider before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyRewardedVideoListener(RewardedVideoListener)
                IronSource.showISDemandOnlyRewardedVideo(unitId)
            } else {
                // When nothing is available, nothing is shown and the agent stays registered.
                onAdNotReadyToShow()
            }
        }

        override fun disposeAd() {
            super.disposeAd()
            // This has no effect if a callback already removed the entry, or if the id now maps to
            // another agent.
            RewardedVideoListener.unregister(this)
        }
    }
}
