/*
 * Each method has an empty default body, so an implementer overrides only the events it needs. The
 * two failures carry the AdFormat and the AdError instead of an AdContentInfo.
 */
package com.velvovik.sdk.screen

import ads.AdError
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat

/** Load and show events of one screen ad content. */
interface ScreenAdContentCallback {
    fun onAdLoaded(ad: AdContentInfo) {}
    fun onAdFailedToLoad(format: AdFormat, error: AdError) {}
    fun onAdShowed(ad: AdContentInfo) {}
    fun onAdFailedToShow(format: AdFormat, error: AdError) {}
    fun onAdClicked(ad: AdContentInfo) {}
    fun onAdDismissed(ad: AdContentInfo) {}
}
