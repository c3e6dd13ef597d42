/*
 * Produces a bidding signal for a signal request. generateSignal picks the Google ad format,
 * builds an AdRequest in signal mode and asks QueryInfo to generate. The callbacks then answer the
 * same request with the query string or with the error message.
 */
package com.velvovik.adapters.google

import ads.AdError
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

internal class GoogleSignalGenerator(
    private val request: MediationAdSignalRequest
) : QueryInfoGenerationCallback() {

    fun generateSignal() {
        // Ad view formats are checked first and become BANNER whatever their value; values 1 to 4
        // pick interstitial, rewarded, app open or native, and any other value fails the request
        // without calling the SDK.
        val format = when {
            request.format.isAdView -> AdFormat.BANNER
            request.format.value == 1 -> AdFormat.INTERSTITIAL
            request.format.value == 2 -> AdFormat.REWARDED
            request.format.value == 3 -> AdFormat.APP_OPEN_AD
            request.format.value == 4 -> AdFormat.NATIVE
            else -> {
                request.onFailure(AdError(10, "Unsupported ad format"))
                return
            }
        }
        QueryInfo.generate(
            request.context, format,
            request.buildAdRequest(request.format, forSignals = true),
            this
        )
    }

    override fun onSuccess(queryInfo: QueryInfo) {
        request.onSuccess(queryInfo.query)
    }

    override fun onFailure(errorMessage: String) {
        request.onFailure(AdError(0, errorMessage))
    }
}
