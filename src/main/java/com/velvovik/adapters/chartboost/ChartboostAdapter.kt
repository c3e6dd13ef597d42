/*
 * Plugs the Chartboost SDK into the mediation core. initAds starts Chartboost with the request's
 * app id and maps a non-null start error to a failure. Banner, interstitial and rewarded loads
 * each create a ChartboostAgent from the request. All agents share one Mediation descriptor, which
 * is built lazily on first use.
 */
package com.velvovik.adapters.chartboost

import ads.AdError
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostAdActivity
import com.chartboost.sdk.Mediation
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The Chartboost adapter (id 3). Every format loads through a new ChartboostAgent, which caches
 * the unit's location at once.
 */
class ChartboostAdapter : MediationAdapterBase() {

    /**
     * Built on first use, so AdapterInfo and adapterVersion are read only when the first agent is
     * created; every agent then gets this same instance.
     */
    private val mediation by lazy { Mediation("CAS", AdapterInfo.defaultAdapter.version, adapterVersion) }

    /**
     * Appends ".0" to the SDK version, so a version "X" becomes "X.0".
     */
    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = Chartboost.getSDKVersion()

    override val activityClass: Class<*>
        get() = ChartboostAdActivity::class.java

    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.requireAppID() ?: return
        // A null error means success; any other value is reported through its toString under code
        // 0.
        Chartboost.startWithAppId(contextService.context, appId) { error ->
            if (error == null) request.onSuccess()
            else request.onFailure(AdError(0, error.toString()))
        }
    }

    /** Bids (0x400) through the SDK's bid source for each format; the agent caches the won bid. */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit

    /**
     * Banner, interstitial and rewarded all use the same agent class, which takes the whole
     * request rather than only the unit id.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = ChartboostAgent(request, mediation)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = ChartboostAgent(request, mediation)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = ChartboostAgent(request, mediation)
}
