package com.velvovik.mediation

import ads.AdSize
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The older adapter API: units come as MediationInfo, ads are loaded by agents, bids by bidding
 * units. An adapter implements it beside MediationAdapterBase.
 */
interface MediationAdapter {
    /** An error text when the settings read in prepareSettings are unusable, or null. */
    val verifyError: String? get() = null

    fun prepareSettings(info: MediationInfo) {}

    fun onInitializeTimeout() {}

    fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent? = null

    fun initInterstitial(info: MediationInfo): MediationAgent? = null

    fun initRewarded(info: MediationInfo): MediationAgent? = null

    /** A bidding unit for the format bits in adType, or null when the network bids not for it. */
    fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit?
}
