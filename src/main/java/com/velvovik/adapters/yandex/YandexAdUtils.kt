/*
 * Extension helpers that adapt mediation requests and ads to the Yandex Mobile Ads SDK. Loaders
 * call checkPortrait before loading. They then build SDK inputs with toAdRequestConfiguration or
 * toBannerAdSize, taking custom parameters from getParameters. SDK load errors return through
 * reportError, and impression callbacks from the banner, interstitial and native wrappers go
 * through trackImpression, which fills revenue fields before notifying the listener.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import android.content.res.Configuration
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import android.util.Log
import org.json.JSONObject

/**
 * Parameters sent to the SDK when the request carries no map under cas_mediation_obj.
 */
private val defaultParameters = hashMapOf(
    "adapter_network_name" to "cas",
    "adapter_version" to "27.13.0.0",
    "adapter_network_sdk_version" to "4.1.0"
)

/**
 * Only landscape is rejected; any other orientation value passes. On rejection the failure is
 * already reported to the request, so callers just return on false.
 */
fun MediationAdRequest.checkPortrait(): Boolean {
    return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        onFailure(AdError(2, "Yandex Ads support Portrait orientation only"))
        false
    } else true
}

fun MediationBannerAdRequest.toBannerAdSize(): BannerAdSize {
    // Either branch uses the requested width and height; only the inline-or-fixed choice depends
    // on isAdaptive and isInline.
    return if (adSize.isAdaptive || adSize.isInline) {
        BannerAdSize.inlineSize(context, adSize.width, adSize.height)
    } else {
        BannerAdSize.fixedSize(context, adSize.width, adSize.height)
    }
}

@Suppress("UNCHECKED_CAST")
fun MediationAdRequest.getParameters(): Map<String, String> {
    // Any value that is not a map, including a missing one, falls back to defaultParameters.
    var parameters = getParameter("cas_mediation_obj")
    if (parameters !is Map<*, *>) {
        parameters = defaultParameters
    }
    return parameters as Map<String, String>
}

fun MediationAdRequest.reportError(error: AdRequestError) {
    onFailure(
        when (error.code) {
            2 -> AdError(10, error.description)
            3 -> AdError.NO_CONNECTION
            4 -> AdError.NO_FILL
            else -> AdError(0, error.description)
        }
    )
}

fun MediationAd.trackImpression(data: ImpressionData?) {
    // Without a listener nothing is parsed or reported.
    val listener = listener ?: return
    try {
        // Per-impression USD revenue is scaled to cost per thousand, so revenueUSD 0.0025 gives
        // costPerMille 2.5. A missing or non-numeric field makes optDouble return NaN and leaves
        // both fields untouched. Precision 3 marks estimated revenue and 2 marks anything else.
        if (data != null && data.rawData.length > 0) {
            val json = JSONObject(data.rawData)
            val revenue = json.optDouble("revenueUSD")
            if (!revenue.isNaN()) {
                costPerMille = revenue * 1000.0
                revenuePrecision = if (json.optString("precision") == "estimated") 3 else 2
            }
        }
    } catch (e: Throwable) {
        val networkName = if (sourceId == 32) sourceName else NetworkNames.nameOf(sourceId)
        Log.println(
            Log.ERROR,
            "CAS.AI",
            "${listener.logTag} > $networkName: Impression data error: ${Log.getStackTraceString(e)}"
        )
    }
    listener.onAdImpression(this)
}

fun MediationAdUnitRequest.toAdRequestConfiguration(): AdRequestConfiguration {
    val builder = AdRequestConfiguration.Builder(unitId)
    builder.setParameters(getParameters())
    // Bidding data is attached only when present, so requests without a bid response carry just
    // the unit id and parameters.
    val biddingData = bidResponse
    if (biddingData != null) {
        // Request has Bidding info
        builder.setBiddingData(biddingData)
    }
    return builder.build()
}
