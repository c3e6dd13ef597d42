/*
 * Connects the Bigo SDK to the mediation core. initAds starts the SDK with the request's app id
 * and reports the outcome on that init request, and each loadAd call builds a fresh
 * format-specific loader from the request's unit id. The version and activity properties report
 * the adapter's own fixed version, the SDK's version and Bigo's ad activity. No loader is reused
 * between requests, so loaders share no state through this class.
 */
package com.velvovik.adapters.bigo

import ads.AdError
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.AdConfig
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdActivity

/**
 * The Bigo adapter (AdapterInfo id 19). Each load gets a new loader for the request's slot id; the
 * app-open format loads Bigo's splash ad.
 */
class BigoAdapter : MediationAdapterBase(), MediationRtbAdapter {

    /**
     * A fixed string, unlike the Chartboost and DT Exchange adapters, which derive theirs from the
     * SDK version.
     */
    override val adapterVersion: String
        get() = "5.3.0.1"

    override val sdkVersion: String
        get() = BigoAdSdk.getSDKVersionName()

    override val activityClass: Class<*>
        get() = AdActivity::class.java

    override fun initAds(request: MediationInitAdRequest) {
        // A null app id ends init here, and this method then calls neither onSuccess nor
        // onFailure.
        val appId = request.requireAppID() ?: return
        val config = AdConfig.Builder()
            .setAppId(appId)
            .build()
        BigoAdSdk.initialize(contextService.context, config, object : BigoAdSdk.InitListener {
            override fun onInitialized() {
                request.onSuccess()
            }

            override fun onInitFailed(code: Int, message: String?) {
                // Bigo's failure code is folded into the message under code 0; message "timeout"
                // with code 3 becomes "timeout (Bigo code 3)", and a null message is printed as
                // "null".
                request.onFailure(AdError(0, "$message (Bigo code $code)"))
            }
        })
    }

    /** Its loaders answer a bid request of every format with the ad's own price (client bidding). */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit or
            AdFormat.APP_OPEN.bit or AdFormat.NATIVE.bit

    /**
     * Each format returns a new loader that carries only the unit id; none returns null, so every
     * format is attempted.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = BigoBannerLoader(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = BigoInterstitialLoader(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = BigoRewardedLoader(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = BigoSplashLoader(request.unitId)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = BigoNativeAdLoader(request.unitId)
}
