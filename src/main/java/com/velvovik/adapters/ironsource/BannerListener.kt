/*
 * Links demand-only banners to mediation agents through the shared BannerListener. A BannerAgent
 * registers itself and builds a demand-only banner layout sized from its own settings, then
 * attaches the listener and loads under its unitId. The listener forwards loaded, load-failed,
 * shown and clicked callbacks to the registered agent. Shown is reported as revenue paid, not as
 * shown, and leaving the application is ignored.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object BannerListener : AgentListenerBase(), ISDemandOnlyBannerListener {

    override fun onBannerAdLoaded(instanceId: String?) {
        notifyAdLoaded(instanceId)
    }

    override fun onBannerAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        notifyAdLoadFailed(instanceId, error)
    }

    override fun onBannerAdLeftApplication(instanceId: String?) {
    }

    /**
     * A banner show is forwarded as revenue paid, so the agent never receives onAdShown from this
     * listener.
     */
    override fun onBannerAdShown(instanceId: String?) {
        notifyRevenuePaid(instanceId)
    }

    override fun onBannerAdClicked(instanceId: String?) {
        notifyAdClicked(instanceId)
    }

    fun createAgent(instanceId: String): MediationAgent = BannerAgent(instanceId)

    class BannerAgent(id: String) : MediationBannerAgent(id) {

        private var bannerLayout: ISDemandOnlyBannerLayout? = null

        init {
            // Set once at construction, before any request can run.
            setWaitForPayments(true)
        }

        override fun requestAd() {
            // When registration fails, the agent has already been told of the load failure, so no
            // layout is created.
            if (BannerListener.register(this)) {
                val activity = findActivity()
                val bannerLayout = IronSource.createBannerForDemandOnly(activity, toBannerSize())

                bannerLayout.setLayoutParams(createLayoutParams())
                bannerLayout.setBannerDemandOnlyListener(BannerListener)
                IronSource.loadISDemandOnlyBanner(activity, bannerLayout, unitId)

                // The layout is kept so that getView, destroyBanner and disposeAd can reach it
                // later.
                setBannerLayout(bannerLayout)
            }
        }

        private fun destroyBanner() {
            val view = getView()
            // The IronSource banner is destroyed only while this agent is still registered and the
            // view exists and is not destroyed. Because of short-circuiting, unregister runs only
            // when a view is present.
            if (view != null && BannerListener.unregister(this)
                && view.bannerView != null && !view.isDestroyed) {
                IronSource.destroyISDemandOnlyBanner(unitId)
            }
        }

        override fun impressionComplete() {
            destroyBanner()
            // The banner is destroyed and unregistered first, so the failure report that follows
            // is not met by later callbacks for this id.
            onAdFailedToLoad("Impression done", 1, 0)
        }

        override fun disposeAd() {
            // The layout is cleared only after destroyBanner. Clearing it first would make getView
            // return null and skip the unregister and destroy steps.
            super.disposeAd()
            destroyBanner()
            setBannerLayout(null)
        }

        override fun getView() = bannerLayout

        fun setBannerLayout(layout: ISDemandOnlyBannerLayout?) {
            bannerLayout = layout
        }
    }
}
