package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.adapters.applovin.wrapper.AppLovinAdViewBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinBaseBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinInterstitialBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinNativeBridge
import com.velvovik.adapters.applovin.wrapper.AppOpenAdWrapper
import com.velvovik.adapters.applovin.wrapper.RewardedAdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd

/**
 * The SDK as a network inside AppLovin's mediation, which finds this adapter by its class name and
 * creates one per load. A load runs the SDK's own waterfall for the MAX ad unit through the unit's
 * AppLovinLoadController; the third-party placement ID carries the floor. The format's bridge
 * (wrapper) reports to the MAX listener, and a show hands the applied ad (activeAd) to it.
 *
 * Server parameters: "cas_id" the manager whose waterfall loads (default: the app's package
 * name), "network_name" the MAX network this adapter serves (default: the class name).
 */
class CASBridgeMediationAdapter : MaxAdapter, MaxInterstitialAdapter, MaxRewardedAdapter,
    MaxAppOpenAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {

    /** The SDK's ad applied to this adapter once it loaded above the floor. */
    @Volatile
    internal var activeAd: MediationAd? = null

    /** The floor of the current load; null when the placement ID holds none. */
    @Volatile
    internal var floor: Double? = null

    /** The bridge of the current load's format. */
    @Volatile
    internal var wrapper: AppLovinBaseBridge? = null

    /** The id of the manager whose waterfall the current load runs. */
    internal var casId: String = ""

    private var activity: Activity? = null

    /** The activity MAX passed to the load, else the application. */
    internal val context: Context
        get() = activity ?: MediationAdFactory.getContextService().context

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) = load(parameters, activity, AppLovinInterstitialBridge(listener), MaxAdFormat.INTERSTITIAL)

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxInterstitialAdapterListener
    ) {
        if (!show(activity)) listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) = load(parameters, activity, RewardedAdWrapper(listener), MaxAdFormat.REWARDED)

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxRewardedAdapterListener
    ) {
        if (!show(activity)) listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
    }

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) = load(parameters, activity, AppOpenAdWrapper(listener), MaxAdFormat.APP_OPEN)

    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxAppOpenAdapterListener
    ) {
        if (!show(activity)) listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
    }

    /** The bridge creates the ad's view and hands it to MAX once loaded. */
    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters, format: MaxAdFormat, activity: Activity?,
        listener: MaxAdViewAdapterListener
    ) = load(
        parameters, activity,
        AppLovinAdViewBridge(listener, AppLovinAdManager.toAdFormat(format, parameters)), format
    )

    /** The bridge builds the MAX native ad from the loaded content. */
    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        listener: MaxNativeAdAdapterListener
    ) = load(parameters, activity, AppLovinNativeBridge(listener), MaxAdFormat.NATIVE)

    /** Reports a load that ends without an ad to the current bridge. */
    internal fun onLoadError(error: MaxAdapterError) {
        wrapper?.notifyLoadFailed(error)
    }

    /** Destroys the applied ad; MAX calls this when it drops the adapter. */
    override fun onDestroy() {
        val ad = activeAd
        activeAd = null
        wrapper = null
        activity = null
        ad?.destroy()
    }

    private fun load(
        parameters: MaxAdapterResponseParameters, activity: Activity?,
        wrapper: AppLovinBaseBridge, format: MaxAdFormat
    ) {
        this.activity = activity
        this.wrapper = wrapper
        val server = parameters.serverParameters
        casId = server?.getString("cas_id") ?: context.packageName
        val netName = server?.getString("network_name") ?: javaClass.simpleName
        AppLovinAdManager.getOrCreateController(parameters.adUnitId, netName)
            .startLoad(this, parameters, wrapper, format, netName)
    }

    /** False when nothing was loaded, so the caller reports the display failure. */
    private fun show(activity: Activity?): Boolean {
        val wrapper = wrapper ?: return false
        wrapper.showScreenAd(activity ?: this.activity, activeAd)
        return true
    }
}
