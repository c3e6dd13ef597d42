/*
 * Translates between AppLovin and mediation types. MAX error codes become AdError values, and
 * AdError codes become MaxAdapterError values. A loaded MaxAd is mapped to a numeric network id
 * taken from its adapter class name. The extraKeys properties read semicolon-separated lists from
 * request string parameters, keyed by the request format's field.
 */
package com.velvovik.adapters.applovin

import ads.AdError
import com.applovin.impl.u2_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.adapter.MaxAdapterError
import com.velvovik.mediation.core.MediationAdUnitRequest

internal fun MaxError.toMediationError(): AdError {
    // Unlisted codes, and the fallback branches below, produce AdError code 0 carrying the MAX
    // message.
    return when (code) {
        -5603 -> AdError(10, "Ad Unit ID is invalid or disabled")
        -5602 -> AdError(1, message)
        -5213 -> AdError.NOT_READY
        -5001 -> {
            // A -5001 whose message starts with "MAX" counts as no fill; any other -5001 becomes
            // code 0 with the message.
            if (message.startsWith("MAX")) AdError.NO_FILL else AdError(0, message)
        }
        -1009, -1000 -> AdError.NO_CONNECTION
        -1 -> {
            // A -1 whose message begins with "Disabled ad format" gets code 10, the same code used
            // for an invalid ad unit above.
            AdError(if (message.startsWith("Disabled ad format")) 10 else 0, message)
        }
        204 -> AdError.NO_FILL
        -1001 -> AdError.TIMEOUT
        -24 -> AdError.EXPIRED
        -23 -> AdError(12, null)
        else -> AdError(0, message)
    }
}

internal fun MaxAd.getNetworkId(): Int {
    // The name read from the ad itself is tried first; only when it is null does the first
    // waterfall response in state AD_LOADED supply the adapter class name.
    val adapterClassName = (if (this is u2_2) getMediationAdapterName() else null)
    ?: waterfall?.networkResponses?.firstOrNull {
        it.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
    }?.mediatedNetwork?.adapterClassName
    if (adapterClassName != null){
        // Strip the package and the "MediationAdapter" suffix
        val name = adapterClassName.substring(adapterClassName.lastIndexOf('.') + 1,
            adapterClassName.length - "MediationAdapter".length)
        // Names with no entry below map to 32.
        return when (name) {
            "Google" -> 0
            "GoogleAdManager" -> 30
            "AppLovin" -> 5
            "Ogury", "OguryPresage" -> 20
            "Smaato" -> 18
            "InMobi" -> 10
            "MyTarget" -> 12
            "Facebook" -> 9
            "MDBigoAds", "BigoAds" -> 19
            "StartApp" -> 7
            "IronSource" -> 14
            "HyprMX" -> 16
            "Inneractive" -> 11
            "UnityAds" -> 4
            "Chartboost" -> 3
            "Pangle", "ByteDance" -> 24
            "Yandex" -> 15
            "ALYsoNetwork", "YsoNetwork" -> 25
            "Mintegral" -> 23
            "Madex" -> 21
            "Vungle" -> 1
            else -> 32
        }
    }

    // When no adapter name is found at all the id is 5, the same id used for "AppLovin" above and
    // passed by AppLovinScreenAd to its base.
    return 5
}


internal fun MaxAdWaterfallInfo.checkWaterfallRequest(request: MediationAdUnitRequest) {
}

internal fun AdError.toMaxAdapterError(): MaxAdapterError {
    // Codes 1, 3, 8 and 9 map to shared MAX constants without the original message; code 10 and
    // every other code keep the code and message inside a new MaxAdapterError.
    return when(code) {
        1 -> MaxAdapterError.AD_EXPIRED
        10 -> MaxAdapterError(MaxAdapterError.INVALID_CONFIGURATION, code, message)
        3 -> MaxAdapterError.NO_FILL
        9 -> MaxAdapterError.NO_CONNECTION
        8 -> MaxAdapterError.TIMEOUT
        else -> MaxAdapterError(MaxAdapterError.INTERNAL_ERROR, code, message)
    }
}

/**
 * For a format field "banner" this reads "banner_extra_keys_true" and splits "a;b" into ["a",
 * "b"]; it is null when the parameter is absent.
 */
internal val MediationAdUnitRequest.extraKeysTrue: List<String>?
    get() = getStrParameter(format.field + "_extra_keys_true")?.split(';')

internal val MediationAdUnitRequest.extraKeysFalse: List<String>?
    get() = getStrParameter(format.field + "_extra_keys_false")?.split(';')
