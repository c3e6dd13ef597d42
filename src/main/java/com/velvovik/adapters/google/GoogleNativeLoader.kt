/*
 * Loads a native ad through AdLoader, using this object both as the native-ad listener and as the
 * AdListener inherited from GoogleAdLoaderBase. The options depend on the request type: native
 * requests set the AdChoices placement and whether video starts muted, and banner requests ask for
 * multiple images only when adSizeId is 2.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class GoogleNativeLoader : GoogleAdLoaderBase(), NativeAd.OnNativeAdLoadedListener {
    override fun loadAdUI(request: MediationAdUnitRequest) {
        setUnitRequest(request)
        val adOptions = NativeAdOptions.Builder()
        val videoOptions = VideoOptions.Builder()
        if (request is MediationNativeAdRequest) {
            adOptions.setAdChoicesPlacement(request.adChoicesPlacement)
            videoOptions.setStartMuted(request.isStartVideoMuted)
        }
        if (request is MediationBannerAdRequest) {
            adOptions.setRequestMultipleImages(request.adSizeId == 2)
        }
        AdLoader.Builder(request.context, request.unitId)
            .withNativeAdOptions(adOptions.setVideoOptions(videoOptions.build()).build())
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request.buildAdRequest(request.format, false))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Returns without effect once setAd has cleared the pending request, so only the first
        // loaded ad completes it.
        val adRequest = getUnitRequest()?.forNativeAd() ?: return
        val ad = GoogleNativeAdContent(nativeAd, adRequest.unitId)
        setAd(ad)
        adRequest.onSuccess(ad)
    }
}
