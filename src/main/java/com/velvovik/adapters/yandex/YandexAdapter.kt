package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import com.yandex.mobile.ads.common.AdActivity
import com.yandex.mobile.ads.common.MobileAds

/**
 * The Yandex adapter (AdapterInfo id 15): banners through YandexBannerAd, interstitial and app-open
 * ads through their loaders, native ads through YandexNativeAdLoader, bidder tokens through
 * YandexBidderTokenListener. Yandex needs no app id. Each load gets a new loader.
 */
class YandexAdapter : MediationAdapterBase() {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = MobileAds.getLibraryVersion()

    override val activityClass: Class<*>
        get() = AdActivity::class.java

    override fun initAds(request: MediationInitAdRequest) {
        MobileAds.initialize(contextService.context) {
            request.onSuccess()
        }
    }

    /** Bidding (0x400) for the formats this adapter loads. */
    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.APP_OPEN.bit or AdFormat.NATIVE.bit

    override fun collectSignals(request: MediationAdSignalRequest) {
        YandexBidderTokenListener(request).loadToken()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = YandexBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = YandexInterstitialAdLoader()

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = YandexAppOpenAdLoader()

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = YandexNativeAdLoader()
}
