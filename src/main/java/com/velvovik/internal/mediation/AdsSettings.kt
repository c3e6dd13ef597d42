/*
 * Holds the SDK's global ad settings. Interval and loading-mode values are clamped and logged in
 * their setters. The privacy properties read from and write through
 * ServiceLocator.privacySettings, and each accepted value is persisted with PrivacySettings.save.
 * Consent lookups read stored consent strings from the default shared preferences, which are
 * cached in ConsentStore behind a weak reference. As a config listener, it takes the trial ad-free
 * interval from the remote JSON once a config is applied.
 */
package com.velvovik.internal.mediation

import ads.AdsSettingsProvider

import sdk.CAS

import android.preference.PreferenceManager
import android.util.Log

import com.velvovik.internal.consent.ConsentStore
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.internal.services.PrivacySettings
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit

import java.lang.ref.WeakReference

class AdsSettings : AdsSettingsProvider, ConfigListener, DebugUnit {

    override fun getLogTag(): String = "AdsSettings"

    override var testDeviceIDs: Set<String> = hashSetOf()
        set(value) {
            // Flag 2 is set once the SDK has been initialized
            if ((ServiceLocator.initFlags and 2) == 2) {
                Log.println(Log.ERROR, "", "$logTag: Test device IDs cannot be applied after initialization!")
            } else {
                field = value
            }
        }

    override var bannerRefreshInterval: Int = 30
        set(value) {
            // Values below 5, negatives included, switch refreshing off: 3 becomes 0, while 10 is
            // kept as 10.
            field = if (value < 5) 0 else value
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "", "$logTag: Banner refresh interval = $field")
        }

    override var interstitialInterval: Int = 0
        set(value) {
            // Negative intervals are stored as 0.
            field = if (value < 0) 0 else value
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "", "$logTag: Interstitial interval = $field")
        }

    override fun restartInterstitialInterval() {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "", "$logTag: Restart Interstitial interval timer")
        }
        // Stores the current time in the interstitial timestamp shared through ScreenAdBase, so
        // the interval is measured from now.
        ScreenAdBase.lastInterstitialTime.set(System.currentTimeMillis())
    }

    override var trialAdFreeInterval: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "", "$logTag: Trial Ad Free interval = $field")
        }

    override var loadingMode: Int = 2
        set(value) {
            // Any integer is stored unchecked; 5 is logged as manual loading and every other value
            // as an auto-cache mode.
            field = value
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG, "",
                    "$logTag: Loading mode = " + if (value == 5) "Manual" else "Auto cache $value"
                )
        }

    override var allowInterstitialAdsWhenVideoCostAreLower: Boolean = true

    override var ccpaStatus: Int
        get() {
            val status = ServiceLocator.privacySettings.ccpa
            // Negative stored values are reported as 0 (undefined).
            return if (status < 0) 0 else status
        }
        set(value) {
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG, "",
                "$logTag: CCPA User opt " + when (value) {
                    0 -> "undefined"
                    1 -> "OUT sale"
                    2 -> "IN sale"
                    else -> "$value (Invalid value ignored)"
                }
            )
            // Out-of-range values are only logged, and the stored and persisted status stay
            // unchanged.
            if (value in 0..2) {
                ServiceLocator.privacySettings.ccpa = value
                PrivacySettings.save(value, "privacy_ccpa")
            }
        }

    override var taggedAudience: Int
        get() = ServiceLocator.privacySettings.taggedAudience
        set(value) {
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG, "",
                "$logTag: Tagged Audience = " + when (value) {
                    0 -> "Undefined"
                    1 -> "Children"
                    2 -> "NOT Children"
                    else -> "$value (Invalid value ignored)"
                }
            )
            // Follows the same 0..2 rule as the CCPA setter, persisted under its own key.
            if (value in 0..2) {
                ServiceLocator.privacySettings.taggedAudience = value
                PrivacySettings.save(value, "privacy_coppa")
            }
        }

    override var userConsent: Int
        get() {
            val consent = ServiceLocator.privacySettings.userConsent
            // Negative stored consent reads as 0 (undefined).
            return if (consent < 0) 0 else consent
        }
        set(value) {
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG, "",
                "$logTag: GDPR User consent " + when (value) {
                    0 -> "undefined"
                    1 -> "accepted"
                    2 -> "denied"
                    else -> "$value (Invalid value ignored)"
                }
            )
            if (value in 0..2) {
                ServiceLocator.privacySettings.userConsent = value
                PrivacySettings.save(value, "privacy_gdpr")
            }
        }

    var analyticsCollectionEnabled: Boolean = false

    override var mutedAdSounds: Boolean = false
        set(value) {
            // Assigning the current value again neither posts to the adapters nor logs.
            if (field != value) {
                field = value

                MediationAdapters.postMuteUpdate(value)

                if (CAS.settings.debugMode)
                    Log.println(Log.DEBUG, "", "$logTag: Mute = $value")
            }
        }

    override var debugMode: Boolean
        get() = ServiceLocator.debugMode
        set(value) {
            // When ServiceLocator.checkDebugFlag() returns true, debug mode stays on even after
            // assigning false; the log line reports the requested value.
            ServiceLocator.debugMode = value || ServiceLocator.checkDebugFlag()
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "", "$logTag: Debug Verbose logs = $value")
        }

    /**
     * Returns 0 when no context is ready, when the stored string is missing or shorter than 2
     * characters, or when it splits into anything other than 2 or 3 parts. Returns 1 when the
     * vendor ID appears in the second part, and 2 when the version and part-count checks below
     * pass; otherwise it returns 0.
     */
    fun getAdditionalConsent(vendor: Int): Int {
        val activityHolder = ServiceLocator.contextService
        if (activityHolder.context == null) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: Additional Consent Status called when Application context is not ready yet"
                )
            return 0
        }

        // The garbage collector can clear the weak reference, in which case the default
        // preferences are fetched again and cached anew.
        val preferences = ConsentStore.preferencesRef?.get()
            ?: PreferenceManager.getDefaultSharedPreferences(activityHolder.application.applicationContext)
                .also { ConsentStore.preferencesRef = WeakReference(it) }
        val content = preferences.getString("", null)
        if (content == null || content.length < 2) return 0

        val parts = content.split(*CharArray(0))
        if (parts.size != 2 && parts.size != 3) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: IABTCF_AddtlConsent contains not supported value: $content"
                )
            return 0
        }

        val version = parts[0]
        if (parts[1].split(*CharArray(0)).contains(vendor.toString())) {
            return 1
        }
        if (parts.size == 2 && version == "1" ||
            (parts.size == 3 && version == "2" && parts[2].startsWith("", false) &&
                parts[2].split(*CharArray(0)).contains(vendor.toString()))
        ) {
            return 2
        }
        return 0
    }

    fun getVendorConsent(vendor: Int): Int {
        val activityHolder = ServiceLocator.contextService
        if (activityHolder.context == null) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG, "",
                    "Consent Flow: Vendor Consent Status called when Application context is not ready yet"
                )
            return 0
        }

        val preferences = ConsentStore.preferencesRef?.get()
            ?: PreferenceManager.getDefaultSharedPreferences(activityHolder.application.applicationContext)
                .also { ConsentStore.preferencesRef = WeakReference(it) }
        val content = preferences.getString(VENDOR_CONSENT, null)
        if (content != null) {
            // Vendor N is the character at index N-1. For vendor 3 and "101", index 2 holds '1',
            // so 1 is returned; vendor 5 on the same string, or vendor 0, falls outside it and
            // yields 2.
            val char = content.getOrNull(vendor - 1)
            return if (char == '1') 1 else 2
        }
        // Returns 0 only when no vendor consent string is stored.
        return 0
    }

    override fun onConfigApplied(adapter: MainAdAdapter) {
        // Check JSON available
        val config = adapter.remoteConfig.rawJson ?: return

        // A missing key yields -1 and leaves the current interval untouched; any value from 0 up
        // goes through the setter.
        val trialTg = config.optInt("trialAdFreeSec", -1)
        if (trialTg > -1) {
            trialAdFreeInterval = trialTg
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "", "$logTag: [Remote Settings] Trial Ad Free interval changed to $trialTg sec")
        }
    }

    private companion object {
        const val VENDOR_CONSENT = "IABTCF_VendorConsents"
    }
}
