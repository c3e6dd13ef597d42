package com.velvovik.mediation

import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.services.ServiceLocator

/**
 * The user's privacy state as the agent API's adapters ask for it, by network name, read from
 * ServiceLocator.privacySettings at each call. Null means unknown.
 */
object MediationPrivacy {

    private val settings
        get() = ServiceLocator.privacySettings

    val isAppliesGDPR: Boolean
        get() = settings.isAppliesGDPR()

    fun isAppliesCOPPA(network: String): Boolean? = settings.isAppliesCOPPA

    /** The GDPR consent for the network named so (its AdapterInfo name). */
    fun hasConsentGDPR(network: String): Boolean? = settings.hasConsent(
        AdapterInfo.builtInAdapters.firstOrNull { it?.name == network }?.id ?: AdapterInfo.defaultAdapter.id
    )

    fun getConsentString(network: String): String? = settings.getConsentString(network)

    fun getUSPrivacy(network: String): String? = settings.getUSPrivacyString()
}
