package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import com.velvovik.internal.consent.ConsentStore
import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.mediation.MediationUserPrivacy
import java.lang.ref.WeakReference

/**
 * The user's privacy state: the publisher's GDPR consent, CCPA opt-out and COPPA audience (0
 * undefined, 1 accepted / opted out / children, 2 denied / opted in / not children), the
 * regulation the settings server reports for the user's region, and the IAB strings the consent
 * platforms store in the default preferences.
 */
class PrivacySettings : MediationUserPrivacy, ConfigListener {

    @Volatile
    var userConsent = 0

    @Volatile
    var ccpa = 0

    @Volatile
    var taggedAudience = 0

    /**
     * Reads back the choices kept by [save] once the application is attached.
     */
    fun load() {
        userConsent = read("privacy_gdpr")
        ccpa = read("privacy_ccpa")
        taggedAudience = read("privacy_coppa")
    }

    /**
     * 1 when the user is a child (tagged audience), which keeps device ids out of bid requests.
     */
    val isTestMode: Int
        get() = taggedAudience

    /**
     * 1 when the user refused consent, through the publisher's setting or the consent flow.
     */
    val consentState: Int
        get() = when {
            userConsent == 2 -> 1
            readPurposeOne() == false -> 1
            else -> 0
        }

    /**
     * "gdpr", "ccpa" or null, as the settings server reports it for the user's region.
     */
    @Volatile
    var regulation: String? = null

    /**
     * 1 when no consent flow is needed in the user's region.
     */
    @Volatile
    var region = 0

    /**
     * The stage the consent flow starts from when nothing is stored: 0 shows the dialog.
     */
    @Volatile
    var defaultFlow = 0

    override fun onConfigApplied(adapter: MainAdAdapter) {
        val conf = adapter.remoteConfig
        conf.privacy?.let { value ->
            regulation = value.lowercase().takeIf { it == "gdpr" || it == "ccpa" }
            region = if (regulation == null && value.isNotEmpty()) 1 else 0
        }
        defaultFlow = if (conf.privacyPref == 1) 4 else 0
    }

    fun isAppliesGDPR(): Boolean {
        readPrefs()?.let { prefs ->
            if (prefs.contains("IABTCF_gdprApplies")) {
                return readInt(prefs, "IABTCF_gdprApplies") == 1
            }
        }
        return regulation == "gdpr"
    }

    val isAppliesGDPR: Boolean
        @JvmName("getAppliesGDPR") get() = isAppliesGDPR()

    fun isAppliesCCPA(): Boolean = regulation == "ccpa" || ccpa > 0

    override val isAppliesCOPPA: Boolean?
        get() = when (taggedAudience) {
            1 -> true
            2 -> false
            else -> null
        }

    @JvmName("appliesCOPPA")
    fun isAppliesCOPPA(): Boolean? = isAppliesCOPPA

    override val isOptOutSaleUS: Boolean?
        get() = when (ccpa) {
            1 -> true
            2 -> false
            else -> null
        }

    /**
     * The consent for a network: the publisher's choice first, then purpose 1 of the stored TCF
     * consents; null when unknown.
     */
    override fun hasConsent(network: Int): Boolean? {
        when (userConsent) {
            1 -> return true
            2 -> return false
        }
        return readPurposeOne()
    }

    /**
     * The TCF consent string stored by a consent platform. The vendor name is not used to filter.
     */
    fun getConsentString(vendor: String = ""): String? =
        readPrefs()?.getString("IABTCF_TCString", null)?.takeIf { it.isNotEmpty() }

    /**
     * The stored US Privacy string, or one built from the CCPA opt-out, e.g. "1YYN".
     */
    fun getUSPrivacyString(): String? {
        readPrefs()?.getString("IABUSPrivacy_String", null)?.takeIf { it.isNotEmpty() }?.let { return it }
        return when (ccpa) {
            1 -> "1YYN"
            2 -> "1YNN"
            else -> if (isAppliesCCPA()) "1Y-N" else null
        }
    }

    /**
     * Keeps the answer of the SDK's own consent dialog where consent platforms keep theirs: the
     * IAB TCF purpose consents, ten purposes all given or all refused. The next start finds it
     * stored, and the networks read it through [hasConsent].
     */
    fun storeConsent(accepted: Boolean) {
        val prefs = readPrefs() ?: return
        prefs.edit().putString("IABTCF_PurposeConsents", if (accepted) "1111111111" else "0000000000").apply()
    }

    /**
     * The final status of a consent flow: an obtained consent (3) becomes not required (4) where
     * no regulation applies.
     */
    fun resolveStatus(status: Int): Int {
        if (status == 3 && !isAppliesGDPR() && !isAppliesCCPA()) return 4
        return status
    }

    private fun readPurposeOne(): Boolean? {
        val purposes = readPrefs()?.getString("IABTCF_PurposeConsents", null) ?: return null
        return when (purposes.firstOrNull()) {
            '1' -> true
            '0' -> false
            else -> null
        }
    }

    private fun readPrefs(): SharedPreferences? {
        ConsentStore.preferencesRef?.get()?.let { return it }
        val app = ServiceLocator.contextService.appContext ?: return null
        return PreferenceManager.getDefaultSharedPreferences(app)
            .also { ConsentStore.preferencesRef = WeakReference(it) }
    }

    private fun readInt(prefs: SharedPreferences, key: String): Int = try {
        prefs.getInt(key, -1)
    } catch (e: ClassCastException) {
        prefs.getString(key, null)?.toIntOrNull() ?: -1
    }

    companion object {
        /**
         * Keeps a publisher's privacy choice in the SDK's preferences for the next launches.
         */
        @JvmStatic
        fun save(value: Int, key: String) {
            val app = ServiceLocator.contextService.appContext ?: return
            try {
                app.getSharedPreferences(ServiceLocator.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putInt(key, value).apply()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Service: Save privacy $key failed: $e")
            }
        }

        private fun read(key: String): Int {
            val app = ServiceLocator.contextService.appContext ?: return 0
            return try {
                app.getSharedPreferences(ServiceLocator.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0)
            } catch (e: Throwable) {
                0
            }
        }
    }
}
