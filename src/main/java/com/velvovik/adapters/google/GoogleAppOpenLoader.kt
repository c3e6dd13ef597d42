/*
 * Loads an app-open ad and answers the screen request captured in loadAdUI: a loaded ad is wrapped
 * in GoogleAppOpenAd and passed to onSuccess, and a load error is converted and passed to
 * onFailure.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class GoogleAppOpenLoader : AppOpenAd.AppOpenAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        AppOpenAd.load(
            request.context, request.unitId,
            request.buildAdRequest(request.format, false), this
        )
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // A callback that arrives with no stored request is dropped; the request stays stored
        // after it completes.
        val screenRequest = screenRequest ?: return
        screenRequest.onSuccess(GoogleAppOpenAd(ad, screenRequest.unitId))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val screenRequest = screenRequest ?: return
        screenRequest.onFailure(error.toCasError())
    }
}
