/*
 * Configures the global InneractiveAdManager state for the DT Exchange adapter. initialize sets
 * the mediation identity, applies COPPA, sets the user params and then starts the SDK with the
 * adapter's context and app id, passing the adapter as well. applyUserSettings does nothing until
 * the SDK reports that it is initialized, so it only takes effect on calls made after
 * initialization. Mute and verbose-log settings are forwarded straight to the SDK.
 */
package com.velvovik.adapters.dtexchange

import android.util.Log

import com.velvovik.adapters.dtexchange.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig

internal class DTExchangeInitializer : AdapterInitializer {

    override val isInitialized: Boolean
        get() = InneractiveAdManager.wasInitialized()

    override fun initialize(adapter: DTExchangeAdapter) {
        InneractiveAdManager.setMediationName("CAS")
        InneractiveAdManager.setMediationVersion("4.1.0")
        // COPPA is applied before the SDK is initialized.
        applyCoppa(adapter.privacySettings)

        val config = InneractiveUserConfig()
        if (InneractiveUserConfig.ageIsValid(0)) {
            config.setAge(0)
        }
        InneractiveAdManager.setUserParams(config)

        InneractiveAdManager.initialize(
            adapter.contextService.context, adapter.appID, adapter
        )
    }

    override fun applyCoppa(privacy: MediationPrivacy) {
        // isAppliesCOPPA returns a nullable value, so an unknown (null) answer is treated as COPPA
        // not applying.
        if (privacy.isAppliesCOPPA("DTExchange") == true)
            InneractiveAdManager.currentAudienceIsAChild()
    }

    override fun applyUserSettings(adapter: DTExchangeAdapter) {
        // Before initialization this whole method does nothing, and the settings are not stored
        // for later.
        if (InneractiveAdManager.wasInitialized()) {
            // An empty user id is not sent.
            if (adapter.userID.isNotEmpty())
                InneractiveAdManager.setUserId(adapter.userID)

            val privacy = adapter.privacySettings
            // The GDPR consent flag is sent only when it is known and GDPR applies. The consent
            // string is sent whenever it is non-null, with no applies check.
            privacy.hasConsentGDPR("DTExchange")?.takeIf {
                privacy.isAppliesGDPR
            }?.let {
                InneractiveAdManager.setGdprConsent(it)
            }
            privacy.getConsentString("DTExchange")?.let {
                InneractiveAdManager.setGdprConsentString(it)
            }
            // The US privacy string is passed exactly as returned, with no null check or applies
            // check.
            InneractiveAdManager.setUSPrivacyString(privacy.getUSPrivacy("DTExchange"))
            if (privacy.isAppliesCOPPA("DTExchange") == true)
                InneractiveAdManager.currentAudienceAppliesToCoppa()
        }
    }

    override fun setMuted(value: Boolean) {
        InneractiveAdManager.setMuteVideo(value)
    }

    override fun setVerboseLogs(value: Boolean) {
        // Verbose logging selects Log.DEBUG. Otherwise the level is Log.INFO.
        InneractiveAdManager.setLogLevel(
            if (value) Log.DEBUG else Log.INFO
        )
    }
}
