/*
 * Connects the ironSource SDK in demand-only mode. Startup needs a non-empty app key. Each load
 * becomes an agent created by the listener object for its format, keyed by the request's unit id.
 */
package com.velvovik.adapters.ironsource

import ads.AdError
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceAdActivity
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The ironSource adapter (AdapterInfo.IRONSOURCE): demand-only instances, one agent per load, whose
 * callbacks reach it by instance id through the shared listeners.
 */
open class IronSourceAdapter : MediationAdapterBase() {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = IronSourceUtils.getSDKVersion()

    override val activityClass: Class<*>
        get() = IronSourceAdActivity::class.java

    /**
     * An empty key fails with code 10 and returns before the SDK is called.
     */
    override fun initAds(request: MediationInitAdRequest) {
        // The app id is the ironSource app key.
        if (request.appID.isEmpty()) {
            request.onFailure(AdError(10, "App key is empty"))
            return
        }
        // Success is reported only once the SDK's completion callback runs.
        IronSource.initISDemandOnly(contextService.context, request.appID) {
            request.onSuccess()
        }
    }

    /**
     * Banner, interstitial and rewarded agents come from separate listener objects, so each
     * format's agents are created by its own listener.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? =
        BannerListener.createAgent(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        InterstitialListener.createAgent(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? =
        RewardedVideoListener.createAgent(request.unitId)
}
