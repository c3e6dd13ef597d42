package com.velvovik.mediation.core

import ads.AdError
import android.content.Context
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUserPrivacy

/**
 * Base of every network adapter. The adapter's settings, state and initialization live in config;
 * the adapter itself says its versions, initializes its network in initAds and returns a loader
 * for each format it serves (the defaults fail the request: format not implemented).
 */
abstract class MediationAdapterBase : DebugUnit {

    internal val config = InitAdRequest()

    abstract val adapterVersion: String

    /** The version of the network's SDK. */
    open val sdkVersion: String
        get() = ""

    /** The oldest network SDK version this adapter works with. */
    open val minSDKVersion: String
        get() = getSDKVersion()

    /** The network's full-screen activity, used to recognise its screens; null when it has none. */
    open val activityClass: Class<*>?
        get() = null

    val contextService: ContextService
        get() = ServiceLocator.contextService

    override fun getLogTag(): String = config.logTag

    open fun getSDKVersion(): String = sdkVersion

    /** True once initAds has ended in success. */
    open fun isInitialized(): Boolean = config.initState == 2

    /** The request that initAds ends with onSuccess or onFailure. */
    fun getInitRequest(): MediationMutableInitAdRequest = config

    /** A value from the app's meta-data (or the manager's extras) by key. */
    fun getMetaData(key: String): String? = ServiceLocator.getParameter(key)

    abstract fun initAds(request: MediationInitAdRequest)

    /** An error text when the network is integrated wrongly, or null. */
    open fun getIntegrationError(context: Context): String? = null

    /** Bit mask of the format bits (AdFormat.bit) this adapter can bid for; 0 for none. */
    open fun supportBidding(): Int = 0

    open fun collectSignals(request: MediationAdSignalRequest) {
        request.onFailure(AdError(10, "Signals not supported"))
    }

    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = notImplemented(request)

    open fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = notImplemented(request)

    open fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = notImplemented(request)

    open fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = notImplemented(request)

    open fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = notImplemented(request)

    /** Moves the network under another mediation (the id of that mediation's adapter). */
    open fun migrateToMediation(version: Int) {
    }

    /** Lets a mediation adapter take over a unit of its own mediation. */
    open fun connectToOwnMediation(info: MediationInfo) {
    }

    open fun onMuteAdSoundsChanged(mute: Boolean) {
    }

    open fun onUserPrivacyChanged(privacy: MediationUserPrivacy) {
    }

    private fun notImplemented(request: MediationAdUnitRequest): MediationAdLoader? {
        request.onFailure(AdError(10, "Format not implemented"))
        return null
    }
}
