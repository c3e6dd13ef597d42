/*
 * Converts between the mediation layer and the Google Mobile Ads SDK: paid events become revenue
 * on a mediation ad, load errors become mediation errors, and mediation requests become AdRequest
 * objects. buildAdRequest serves both the ad loaders and the signal generator, which sets
 * forSignals. Only in those bidding paths does it add the query info type, the adaptive banner
 * size and the bid response.
 */
package com.velvovik.adapters.google

import ads.AdError
import android.os.Bundle
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError

internal fun MediationAd.reportRevenue(adValue: AdValue) {
    // Values in any other currency are dropped, and for UNKNOWN precision the return inside when
    // skips both the precision and the price.
    if (adValue.currencyCode != "USD") return
    setRevenuePrecision(
        when (adValue.precisionType) {
            AdValue.PrecisionType.UNKNOWN -> return
            AdValue.PrecisionType.ESTIMATED -> 3
            AdValue.PrecisionType.PRECISE -> 1
            else -> 0
        }
    )
    // valueMicros is the price of one impression in micros, so dividing by 1000 gives the price
    // per thousand: 2500 micros becomes a CPM of 2.5.
    setCostPerMille(adValue.valueMicros / 1000.0)
}

/** Ad Manager unit ids start with '/'; AdMob unit ids hold a '/' after the publisher id. */
internal fun MediationAd.isAdManagerUnit(): Boolean = unitId.startsWith('/')

internal fun LoadAdError.toCasError(): AdError {
    return when (code) {
        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdError(10, message)
        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdError.NO_CONNECTION
        AdRequest.ERROR_CODE_NO_FILL -> AdError.NO_FILL
        AdRequest.ERROR_CODE_APP_ID_MISSING -> AdError(10, message)
        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> AdError.NO_FILL
        AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH -> AdError(10, message)
        11 -> AdError(10, message)
        else -> AdError(0, message)
    }
}

internal fun MediationAdRequest.buildAdRequest(
    format: AdFormat,
    forSignals: Boolean = false
): AdRequest {
    val builder = AdRequest.Builder()
    val bundle = Bundle(6)
    val response = (this as? MediationAdUnitRequest)?.bidResponse

    // Bidding extras go in when generating signals or when a bid response exists, even an empty
    // one; the ad string itself is set only for a non-empty response.
    if (forSignals || response != null) {
        getStrParameter("query_info_type")?.let { typeInfo ->
            bundle.putString("query_info_type", typeInfo)
        }
        // Both the format and the request type must be banner, and only adaptive or inline sizes
        // are sent.
        if (format.isAdView && this is MediationBannerAdRequest) {
            // Adaptive banner
            if (adSize.isAdaptive || adSize.isInline) {
                bundle.putInt("adaptive_banner_w", adSize.width)
                bundle.putInt("adaptive_banner_h", adSize.height)
            }
        }
        if (!response.isNullOrEmpty()) {
            // Google bidding
            builder.setAdString(response)
        }
    }

    getStrParameter("request_agent")?.let {
        builder.setRequestAgent(it)
    }
    getStrParameter("placement_req_id")?.let {
        bundle.putString("placement_req_id", it)
    }

    // A null consent answer leaves npa unset, so only an explicit false marks the request as
    // non-personalized; rdp likewise needs an explicit true.
    if (privacy.hasConsent(0) == false) {
        bundle.putString("npa", "1")
    }
    if (privacy.isOptOutSaleUS == true) {
        bundle.putInt("rdp", 1)
    }

    builder.setHttpTimeoutMillis(15000)
    // The extras bundle is attached only when at least one value was put into it.
    if (bundle.size() > 0) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
    }
    return builder.build()
}
