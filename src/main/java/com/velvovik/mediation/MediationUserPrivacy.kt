package com.velvovik.mediation

/**
 * The user's privacy choices as the adapters read them: null means unknown.
 */
interface MediationUserPrivacy {
    /** Consent for the network with this id, or null when unknown. */
    fun hasConsent(network: Int): Boolean?

    val isOptOutSaleUS: Boolean?

    val isAppliesCOPPA: Boolean?
}
