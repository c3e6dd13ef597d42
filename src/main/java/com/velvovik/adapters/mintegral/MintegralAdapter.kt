package com.velvovik.adapters.mintegral

import ads.AdError
import com.mbridge.msdk.MBConfiguration
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat

/**
 * The Mintegral adapter (AdapterInfo id 23). The app id is "appId" or "appId:appKey". Mintegral
 * takes part only in bidding: a bid request of a banner, full-screen or app-open format gets a
 * MintegralBidAd, with the placement id stored under the format's "<field>_placement" key, and
 * the won bid's content load gets MintegralBannerAd or MintegralScreenAd. Native ads do not bid.
 */
class MintegralAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = MBConfiguration.SDK_VERSION

    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.requireAppID() ?: return
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val parts = appId.split(':', limit = 2)
        val config = sdk.getMBConfigurationMap(parts[0].trim(), parts.getOrElse(1) { "" }.trim())
        sdk.init(config, contextService.application, object : SDKInitStatusListener {
            override fun onInitSuccess() = request.onSuccess()

            override fun onInitFail(error: String?) = request.onFailure(AdError(0, error))
        })
    }

    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit or
            AdFormat.APP_OPEN.bit

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? =
        bidAd(request) ?: MintegralBannerAd(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        bidAd(request) ?: MintegralScreenAd(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? =
        bidAd(request) ?: MintegralScreenAd(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? =
        bidAd(request) ?: MintegralScreenAd(request.unitId)

    private fun bidAd(request: MediationAdUnitRequest): MediationAdLoader? {
        if (request !is MediationAdBidRequest) return null
        return MintegralBidAd(request.format, request.unitId, request.placementId())
    }
}
