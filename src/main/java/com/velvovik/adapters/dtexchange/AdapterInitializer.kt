package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.MediationPrivacy

/** What DTExchangeAdapter asks of the network's SDK: its initialization and its settings. */
internal interface AdapterInitializer {
    val isInitialized: Boolean

    fun initialize(adapter: DTExchangeAdapter)

    fun applyCoppa(privacy: MediationPrivacy)

    /** The user id and the privacy choices, once the SDK is initialized. */
    fun applyUserSettings(adapter: DTExchangeAdapter)

    fun setMuted(value: Boolean)

    fun setVerboseLogs(value: Boolean)
}
