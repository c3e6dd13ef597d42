/*
 * Connects the Google Mobile Ads SDK to the mediation base class. It reports the SDK version and
 * ad activity, starts the SDK, hands signal requests to GoogleSignalGenerator and answers every
 * load with a new loader of the matching type. The loaders take no request in their constructors;
 * they read it when loadAdUI runs.
 */
package com.velvovik.adapters.google

import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The built-in Google Mobile Ads adapter (AdapterInfo.ADMOB). Each load gets a new loader; banners
 * of every size, medium rectangles included, load through GoogleBannerLoader.
 */
open class GoogleAdapter : MediationAdapterBase() {

    /**
     * Derived from sdkVersion by appending ".0", so it follows whatever MobileAds reports.
     */
    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = MobileAds.getVersion().toString()

    override val activityClass: Class<*>
        get() = AdActivity::class.java

    /**
     * The status given to the callback is not read; success is reported whenever the callback
     * runs.
     */
    override fun initAds(request: MediationInitAdRequest) {
        // Completion is reported once the SDK says it is initialized.
        MobileAds.initialize(contextService.context) {
            request.onSuccess()
        }
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        GoogleSignalGenerator(request).generateSignal()
    }

    /**
     * The request is not used here; the loader receives it later in loadAdUI.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = GoogleBannerLoader()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = GoogleInterstitialLoader()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = GoogleRewardedLoader()

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = GoogleAppOpenLoader()

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = GoogleNativeLoader()
}
