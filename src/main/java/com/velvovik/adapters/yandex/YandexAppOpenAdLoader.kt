/*
 * Loads one app open ad at a time through a reused SDK loader and hands the result to the pending
 * screen request. loadAdUI records the request and registers this object as the load listener.
 * Either load callback clears the pending request and detaches the listener, so hasPendingRequest
 * is true only between a started load and its outcome.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestError

class YandexAppOpenAdLoader : MediationAdLoaderUI, AppOpenAdLoadListener {

    private var appOpenAdLoader: AppOpenAdLoader? = null
    private var screenAdRequest: MediationScreenAdRequest? = null

    fun hasPendingRequest(): Boolean {
        return screenAdRequest != null
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // Check orientation and return if it is landscape
        if (!request.checkPortrait()) return

        // Reached only in portrait; a landscape request leaves nothing pending and the loader
        // untouched.
        screenAdRequest = request.forScreenAd()
        val loader = appOpenAdLoader ?: AppOpenAdLoader(request.context)
        appOpenAdLoader = loader
        loader.setAdLoadListener(this)
        loader.loadAd(request.toAdRequestConfiguration())
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        screenAdRequest?.reportError(error)
        screenAdRequest = null

        appOpenAdLoader?.setAdLoadListener(null)
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // A result with no pending request is dropped. The request is cleared before onSuccess, so
        // hasPendingRequest already reads false inside that callback.
        screenAdRequest?.let {
            screenAdRequest = null
            appOpenAdLoader?.setAdLoadListener(null)
            it.onSuccess(YandexAppOpenAd(appOpenAd))
        }
    }
}
