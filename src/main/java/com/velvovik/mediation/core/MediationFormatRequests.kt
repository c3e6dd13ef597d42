package com.velvovik.mediation.core

import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent

/** A request for a full-screen ad. */
interface MediationScreenAdRequest : MediationAdUnitRequest {
    val isStartVideoMuted: Boolean

    fun onSuccess(ad: MediationScreenAd)
}

interface MediationInterstitialAdRequest : MediationScreenAdRequest

interface MediationRewardedAdRequest : MediationScreenAdRequest

interface MediationAppOpenAdRequest : MediationScreenAdRequest

/** A request for a banner view of adSize (adSizeId 0 banner, 1 leaderboard, 2 MREC, 3 other). */
interface MediationBannerAdRequest : MediationAdUnitRequest {
    val adSize: ads.AdSize

    val adSizeId: Int

    fun createAdLayout(): ViewGroup.LayoutParams

    fun createAdaptiveAdLayout(): ViewGroup.LayoutParams

    fun onSuccess(ad: MediationBannerAd)
}

/** A request for native ad content. */
interface MediationNativeAdRequest : MediationAdUnitRequest {
    val adChoicesPlacement: Int

    val isStartVideoMuted: Boolean

    fun onSuccess(ad: MediationNativeAdContent)
}
