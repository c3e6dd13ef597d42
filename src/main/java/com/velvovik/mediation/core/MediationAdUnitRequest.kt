package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.AdFormat

/**
 * A request for one ad unit of one network: what to load (format, unit id, bid response, floor)
 * and how the result comes back.
 */
interface MediationAdUnitRequest : MediationAdRequest {
    val casId: String

    val format: AdFormat

    val unitId: String

    /** The winning bid's ad markup, or null for a waterfall load. */
    val bidResponse: String?

    val floor: Double

    fun forBannerAd(): MediationBannerAdRequest

    fun forScreenAd(): MediationScreenAdRequest

    fun forNativeAd(): MediationNativeAdRequest

    /** Initializes the unit's adapter and then loads the ad for the callback. */
    fun initAndLoadAd(callback: MediationAdLoadCallback)

    /** Initializes the unit's adapter and then collects its bidding signals for the callback. */
    fun initAndCollectSignals(callback: MediationAdSignalCallback)

    /** Points the request at another network (33: the main adapter). */
    fun setSourceId(id: Int)
}

/** The settings a caller may change on a request before it loads. */
interface MediationMutableAdUnitRequest : MediationAdUnitRequest {
    fun setAdSize(value: ads.AdSize)

    var adChoicesPlacement: Int

    fun setVideoMuted(muted: Boolean)
}

/** A request that loads the content of an ad, from the waterfall or after a won bid. */
interface MediationAdContentRequest : MediationAdUnitRequest {
    fun loadAdContent()
}

/** A request that waits for a network's bid. */
interface MediationAdBidRequest : MediationAdUnitRequest {
    /** The network's bid arrived; the bid itself is the loaded ad. */
    fun onSuccess(ad: MediationAdBid)
}

/** A request for a network's bidding signals (token). */
interface MediationAdSignalRequest : MediationAdRequest {
    val format: AdFormat

    fun onSuccess(signalsData: String)

    /**
     * Reads the unit id stored under key for this format; fails the request with code 10 when
     * none is set and showIntegrationError is true.
     */
    fun getUnitId(key: String, showIntegrationError: Boolean, tryReuseForIfNull: Boolean): String?
}
