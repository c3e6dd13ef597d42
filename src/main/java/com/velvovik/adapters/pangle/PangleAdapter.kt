/*
 * Connects the Pangle SDK to the mediation core. initAds builds a PAGConfig that holds only the
 * app id and passes this adapter as the init callback. The SDK's success and fail calls then
 * complete the adapter's stored init request. Each signal request gets its own
 * PangleBiddingSignal, and each loadAd returns a new loader of the matching format that holds only
 * the unit id.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGAdActivity
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat

/**
 * The Pangle adapter (network id 24). Each load gets a new loader for the request's unit; a signal
 * request is answered with a Pangle bidding token (PangleBiddingSignal).
 */
open class PangleAdapter : MediationAdapterBase(), PAGSdk.PAGInitCallback, MediationRtbAdapter {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = PAGSdk.getSDKVersion()

    /**
     * The SDK's own activity class, in which its ads are shown.
     */
    override val activityClass: Class<*>
        get() = PAGAdActivity::class.java

    /**
     * Returns at once when requireAppID yields null, so the SDK is not initialised in that case.
     */
    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.requireAppID() ?: return
        val config = PAGConfig.Builder()
            .appId(appId)
            .build()
        // Completion arrives in success or fail through this callback.
        PAGSdk.init(contextService.context, config, this)
    }

    override fun success() {
        getInitRequest().onSuccess()
    }

    /**
     * The SDK code is mapped by toAdError: for example, -2 gives NO_CONNECTION, 40010 gives code
     * 10 with the message, and 5 gives code 0 with "message Code: 5".
     */
    override fun fail(code: Int, message: String?) {
        getInitRequest().onFailure(code.toAdError(message))
    }

    /** Its loaders answer a bid request of every format with the ad's own price (client bidding). */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit or
            AdFormat.APP_OPEN.bit or AdFormat.NATIVE.bit

    override fun collectSignals(request: MediationAdSignalRequest) {
        PangleBiddingSignal(request).requestBiddingToken()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = PangleBannerLoader(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        PangleInterstitialAdLoader(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = PangleRewardedLoader(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = PangleAppOpenLoader(request.unitId)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = PangleNativeAdLoader(request.unitId)
}
