/*
 * Turns IronSource and LevelPlay data into mediation-layer values. Error codes become AdError, and
 * ad info or impression data set an ad's unit id, source id, creative id, revenue and precision.
 * An agent's size settings become an ISBannerSize. Both error types go through mapErrorCode, and
 * both ad info and impressions resolve the network name through applyAdNetwork.
 */
package com.velvovik.adapters.ironsource

import ads.AdError

import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData

import java.util.Locale

internal fun IronSourceError?.toAdError(): AdError {
    return mapErrorCode(this?.errorCode, this?.errorMessage)
}

/**
 * A null code gives a fixed "Null error". Listed codes map to shared constants or categories
 * carrying the SDK message, except 604, which uses fixed text, and 1022 and 1036, which drop the
 * message. An unlisted code keeps both, for example code 999 with message "x" gives AdError(0, "x;
 * IS Code: 999").
 */
internal fun mapErrorCode(code: Int?, message: String?): AdError {
    return when (code) {
        null -> AdError(0, "Null error")
        509, 606, 1024, 1035, 1058, 1158, 621, 3306 -> AdError.NO_FILL
        510 -> AdError(3, message)
        520 -> AdError.NO_CONNECTION
        526 -> AdError.REACHED_CAP
        604 -> AdError(0, "Frequency capped")
        1064, 1065, 1066, 1067, 1068, 1069,
        1051, 1054, 1023, 1057 -> AdError(1, message)
        600, 601, 602, 603, 607, 612, 1010 -> AdError(7, message)
        // Code 508 depends on the message. If it contains "response does not contain" the category
        // is 10; otherwise, or with a null message, it is 7.
        508 -> if (message != null && "response does not contain" in message)
            AdError(10, message) else AdError(7, message)
        1063, 501, 502, 505, 506, 615, 616, 715,
        1018, 1019, 1020, 1021, 1029, 1031,
        2, 527, 626, 624 -> AdError(10, message)
        1022, 1036 -> AdError(12, null)
        608, 609, 1032, 1033, 1052, 1055 -> AdError(8, message)
        else -> AdError(0, message + "; IS Code: " + code)
    }
}

/**
 * Revenue is turned into cost per mille, so 0.0025 gives 2.5. A revenue of zero or less zeroes
 * both costPerMille and revenuePrecision.
 */
internal fun MediationAdBase.applyAdInfo(adInfo: LevelPlayAdInfo, request: MediationAdUnitRequest?) {
    unitId = adInfo.instanceId
    applyAdNetwork(adInfo.adNetwork)
    creativeId = adInfo.creativeId
    val revenue = adInfo.revenue
    if (revenue > 0.0) {
        revenuePrecision = adInfo.precision.toRevenuePrecision()
        costPerMille = revenue * 1000.0
    } else {
        costPerMille = 0.0
        revenuePrecision = 0
    }
    // Extras are built at most once. They are skipped when already set or when there is no
    // request.
    if (extras == null && request != null) {
        // The request's unitLabel is used only when sourceId is 14, for example after an adNetwork
        // of "ironsource". Any other source gets "Lost".
        val demandId = if (sourceId == 14) {
            request.unitLabel
        } else {
            "Lost"
        }
        extras = MediationAdFactory.buildExtras(sourceId, demandId, "is")
    }
}

/**
 * A null name leaves sourceId unchanged. Lowercasing with Locale.ENGLISH lets "IronSource" match.
 * Unlisted names are looked up in MediationAdapters with their original case, and 32 is used when
 * none is found.
 */
internal fun MediationAd.applyAdNetwork(value: String?) {
    if (value == null) return
    sourceId = when (value.lowercase(Locale.ENGLISH)) {
        "hyprmx" -> 16
        "ironsource" -> 14
        "smaato" -> 18
        "vungle" -> 1
        "yandex" -> 15
        "unityads" -> 4
        "admob" -> 0
        "fyber" -> 11
        "facebook" -> 9
        else -> MediationAdapters.findAdapterByName(value)?.id ?: 32
    }
    // sourceName is set only when the id ends at 32, and keeps the name with its original case.
    if (sourceId == 32) {
        sourceName = value
    }
}

internal fun MediationBannerAgent.toBannerSize(): ISBannerSize {
    // sizeId 1 selects LARGE, 2 selects RECTANGLE, and any other value selects BANNER.
    val bannerSize = when (sizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }

    val adSize = size

    // Adaptive sizes pass the agent's own width and height as container params. Fixed sizes reuse
    // the preset's dimensions.
    if (adSize.isAdaptive) {
        bannerSize.setAdaptive(true)
        bannerSize.setContainerParams(
            ISContainerParams(adSize.width,
            adSize.height))
    } else {
        bannerSize.setAdaptive(false)
        // set layout size according to ISBannerSize
        bannerSize.setContainerParams(
            ISContainerParams(bannerSize.width, bannerSize.height))
    }

    return bannerSize
}

/**
 * Matching is case-sensitive, so "rate" or null gives 0.
 */
internal fun String?.toRevenuePrecision(): Int {
    return when (this) {
        "RATE" -> 2
        "BID" -> 1
        "CPM" -> 3
        else -> 0
    }
}

/**
 * An impression from another auction is ignored completely, with no field change and no listener
 * call. Unlike applyAdInfo, a null instanceId or revenue keeps the current value, and revenue is
 * not checked for being positive. The listener is called last, so it sees the updated fields.
 */
internal fun MediationAdBase.applyImpression(impression: LevelPlayImpressionData, auctionId: String?) {
    if (impression.auctionId == auctionId) {
        applyAdNetwork(impression.adNetwork)
        revenuePrecision = impression.precision.toRevenuePrecision()
        creativeId = impression.creativeId
        impression.instanceId?.let { unitId = it }
        impression.revenue?.let { costPerMille = it.toDouble() * 1000.0 }
        listener?.onAdImpression(this)
    }
}

internal fun LevelPlayAdError.toAdError(): AdError {
    return mapErrorCode(errorCode, errorMessage)
}
