/*
 * Links demand-only interstitials to mediation agents through the shared InterstitialListener.
 * requestAd registers the agent, then either reports loaded at once when the SDK already has a
 * ready ad for the id, or sets the listener and starts a load. showAd checks readiness again,
 * passes the activity to the SDK and shows. The entry leaves the map on load failure, show
 * failure, close or disposeAd.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object InterstitialListener : AgentListenerBase(), ISDemandOnlyInterstitialListener {

    override fun onInterstitialAdReady(instanceId: String?) {
        notifyAdLoaded(instanceId)
    }

    override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        notifyAdLoadFailed(instanceId, error)
    }

    override fun onInterstitialAdOpened(instanceId: String?) {
        notifyAdShown(instanceId)
    }

    override fun onInterstitialAdClosed(instanceId: String?) {
        notifyAdClosed(instanceId)
    }

    override fun onInterstitialAdShowFailed(instanceId: String?, error: IronSourceError?) {
        notifyAdShowFailed(instanceId, error)
    }

    override fun onInterstitialAdClicked(instanceId: String?) {
        notifyAdClicked(instanceId)
    }

    fun createAgent(instanceId: String): MediationAgent = InterstitialAgent(instanceId)

    class InterstitialAgent(id: String) : MediationAgent(id) {

        override fun requestAd() {
            if (InterstitialListener.register(this)) {
                // A ready ad is reported as loaded without a new load call. The entry stays
                // registered, so opened, closed and clicked callbacks still reach this agent.
                if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                    onAdLoaded()
                } else {
                    // The listener is set again before each load and each show, so
                    // InterstitialListener is the one in place at that moment.
                    IronSource.setISDemandOnlyInterstitialListener(InterstitialListener)
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), unitId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                // Hands the caller's activity to the SDK's ContextProvider before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(InterstitialListener)
                IronSource.showISDemandOnlyInterstitial(unitId)
            } else {
                // When no ad is ready, nothing is shown and the agent stays registered.
                onAdNotReadyToShow()
            }
        }

        override fun disposeAd() {
            super.disposeAd()
            // This has no effect if a callback already removed the entry, or if the id now belongs
            // to another agent.
            InterstitialListener.unregister(this)
        }
    }
}
