package com.velvovik.sdk.nativead

import ads.AdError
import com.velvovik.sdk.AdContentInfo

/** Load, show and click events of the native ads of one loader. */
interface NativeAdContentCallback {
    fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo)
    fun onNativeAdFailedToLoad(error: AdError)
    fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
    fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
}
