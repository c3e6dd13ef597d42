/*
 * Loads a rewarded ad for a mediation unit request and answers that request. A loaded ad is
 * wrapped in GoogleRewardedAd with the request's unit id, and a load error is mapped with
 * toCasError. loadAdUI stores the request that the SDK callbacks later read, so a callback
 * arriving before any load has nothing to answer.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class GoogleRewardedLoader : RewardedAdLoadCallback(), MediationAdLoaderUI {

    private var request: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        this.request = request.forScreenAd()
        // The request's own format and bid response go into buildAdRequest, so a request holding a
        // bid response loads that bid.
        RewardedAd.load(
            request.context, request.unitId, request.buildAdRequest(request.format), this
        )
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        val screenRequest = request ?: return
        screenRequest.onSuccess(GoogleRewardedAd(rewardedAd, screenRequest.unitId))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        request?.onFailure(error.toCasError())
    }
}
