package com.velvovik.adapters.unity

import ads.AdError

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsActivity

/**
 * The Unity Ads adapter (AdapterInfo id 4). Banners of every size load through UnityBannerAd,
 * interstitial and rewarded ads through UnityScreenAd; bidding tokens come through
 * UnityTokenListener. The app id is the Unity game id.
 */
class UnityAdapter : MediationAdapterBase(), IUnityAdsInitializationListener {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = UnityAds.getVersion()

    override val activityClass: Class<*>
        get() = UnityAdsActivity::class.java

    override fun initAds(request: MediationInitAdRequest) {
        // An empty game id fails the request in requireAppID; completion comes to this listener.
        val gameId = request.requireAppID() ?: return
        UnityAds.initialize(contextService.context, gameId, request.isTestRequest, this)
    }

    override fun onInitializationComplete() {
        getInitRequest().onSuccess()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        getInitRequest().onFailure(
            AdError(if (error == UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT) 10 else 0, message)
        )
    }

    /** Bidding (0x400) for the formats that Unity tokens serve. */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit

    override fun collectSignals(request: MediationAdSignalRequest) {
        UnityAds.getToken(UnityTokenListener(request))
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = UnityBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = UnityScreenAd()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = UnityScreenAd()
}
