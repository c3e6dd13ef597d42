package com.velvovik.internal.mediation

/** The SDK's own network naming. */
object NetworkNames {
    /** The name of the network with the given id. */
    @JvmStatic
    fun nameOf(networkId: Int): String = MediationAdapters.getAdapterById(networkId).name
}
