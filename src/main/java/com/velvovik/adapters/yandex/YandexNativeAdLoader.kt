/*
 * Loads a Yandex native ad for the pending native request and wraps the result with that request's
 * context. loadAdUI stores the request and creates one NativeAdLoader on the first call, then
 * reuses it on later calls and re-registers this object as its listener each time.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader

/**
 * Loads one Yandex native ad into YandexNativeAdContent; reports once, like the full-screen
 * loaders.
 */
class YandexNativeAdLoader : MediationAdLoaderUI, NativeAdLoadListener {

    private var nativeAdLoader: NativeAdLoader? = null
    private var nativeAdRequest: MediationNativeAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        nativeAdRequest = request.forNativeAd()
        val loader = nativeAdLoader ?: NativeAdLoader(request.context)
        nativeAdLoader = loader
        loader.setNativeAdLoadListener(this)
        loader.loadAd(request.toAdRequestConfiguration())
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        nativeAdRequest?.reportError(error)
        nativeAdRequest = null
        nativeAdLoader?.setNativeAdLoadListener(null)
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // The request is cleared and the listener removed before onSuccess runs. Any callback that
        // arrives afterwards therefore finds no request and cannot answer it a second time.
        nativeAdRequest?.let {
            nativeAdRequest = null
            nativeAdLoader?.setNativeAdLoadListener(null)
            it.onSuccess(YandexNativeAdContent(nativeAd, it.context))
        }
    }
}
