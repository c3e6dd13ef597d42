/*
 * Drives the DT Exchange SDK through an AdapterInitializer and acts as the SDK's init listener.
 * initAds checks the app id, applies debug logging and the mute setting, then asks the initializer
 * to start the SDK with this adapter. onInitialized applies the user settings on success and
 * answers the stored init request. Later mute and privacy changes are forwarded to the
 * initializer, and each load creates a new banner or full-screen loader that carries the unit id
 * and bid response.
 */
package com.velvovik.adapters.dtexchange

import ads.AdError
import sdk.CAS
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdActivity
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The DT Exchange adapter (id 11). Banners load through DTExchangeBanner; interstitials and
 * rewarded ads through DTExchangeInterstitial, which reports the reward.
 */
class DTExchangeAdapter : MediationAdapterBase(), InneractiveAdManager.InitListener {

    /**
     * Holds every SDK-facing call; isInitialized reports its state rather than the base class's.
     */
    private val initializer: AdapterInitializer = DTExchangeInitializer()

    val appID: String
        get() = config.appID

    /**
     * An absent user id becomes an empty string.
     */
    val userID: String
        get() = CAS.targeting.userId.orEmpty()

    val privacySettings: MediationPrivacy
        get() = MediationPrivacy

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = InneractiveAdManager.getVersion()

    override val activityClass: Class<*>
        get() = InneractiveFullscreenAdActivity::class.java

    override fun isInitialized(): Boolean = initializer.isInitialized

    override fun initAds(request: MediationInitAdRequest) {
        // Only the presence of an app id is checked here; the value itself is not kept.
        request.requireAppID() ?: return
        // Logging and mute are set before initialize, so they are in place when the SDK starts.
        initializer.setVerboseLogs(request.isDebugLogsEnabled())
        initializer.setMuted(CAS.settings.mutedAdSounds)
        initializer.initialize(this)
    }

    override fun onInitialized(success: Boolean, error: String?) {
        if (success) {
            // User settings are applied before success is reported, matching the initializer's
            // rule that they follow initialization.
            initializer.applyUserSettings(this)
            getInitRequest().onSuccess()
        } else {
            // A null error string gives a code 0 error with no message.
            getInitRequest().onFailure(AdError(0, error))
        }
    }

    override fun onMuteAdSoundsChanged(mute: Boolean) = initializer.setMuted(mute)

    override fun onUserPrivacyChanged(privacy: MediationUserPrivacy) = initializer.applyUserSettings(this)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? =
        DTExchangeBanner(request.unitId, request.bidResponse)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        DTExchangeInterstitial(request.unitId, request.bidResponse)

    /**
     * Rewarded requests use the same loader type as interstitials.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? =
        DTExchangeInterstitial(request.unitId, request.bidResponse)
}
