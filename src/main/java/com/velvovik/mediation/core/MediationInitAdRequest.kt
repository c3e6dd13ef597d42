package com.velvovik.mediation.core

/**
 * The request an adapter gets in initAds: the app id, the configured units, and onSuccess or
 * onFailure to end the initialization.
 */
interface MediationInitAdRequest : MediationAdRequest {
    val appID: String

    val configurations: Iterable<MediationParameters>

    /** The app id, or null after failing the request with code 10 when it is empty. */
    fun requireAppID(): String?

    fun isDebugLogsEnabled(): Boolean

    fun migrate(version: Int)

    fun onSuccess()
}

interface MediationMutableInitAdRequest : MediationInitAdRequest {
    override var appID: String

    fun initialize()
}
