/*
 * Holds mediation-wide state in static fields, plus helpers that build and start ad requests and
 * create bid senders. createRequest picks a banner or screen request by format. loadAd attaches
 * the callback and initializes the adapter, then reports the load through the account's event
 * tracker and app data found via ServiceLocator, sending any throwable to the loader's
 * onAdLoadFailure. createSender maps a network id to a bidding source after resolving the unit id
 * and applying remote settings, and extractUnitPrefix derives an uppercase letter prefix from an
 * ad's unit label.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.bidding.Sender
import com.velvovik.internal.bidding.source.SimpleBiddingSource
import com.velvovik.internal.bidding.source.SspBidRequest
import com.velvovik.internal.bidding.source.VungleBidSource
import com.velvovik.internal.bidding.source.YandexBiddingSource
import com.velvovik.internal.bidding.source.YsoBiddingSource
import com.velvovik.internal.content.BaseAdLoader
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.screen.RewardedAdContent
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.lastpagead.LastPageAd
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdFormat
import core.DataCenter

internal object MediationUtils {

@JvmField
var sharedDataCenter: DataCenter? = null

@JvmField
var testMode = false

@JvmField
var lastPageAd: LastPageAd? = null

@JvmField
var requestId = ""

/**
 * Built once from AdapterInfo.defaultAdapter; casUnit and getDefaultData both return this same
 * instance.
 */
@JvmField
val defaultData = MediationUnitInfo(AdapterInfo.defaultAdapter)

/** The unit of the main (CAS) adapter. */
val casUnit: MediationUnitInfo
    get() = defaultData

fun getDefaultData(): MediationUnitInfo {
    return defaultData
}

fun getLastPageAd(): LastPageAd? {
    return lastPageAd
}

fun getRequestId() = requestId

fun setTestMode(value: Boolean) {
    testMode = value
}

fun createRequest(format: AdFormat, casId: String): AbstractAdRequest {
    // Ad-view formats and NATIVE get a BannerAdRequest; every other format gets a ScreenAdRequest.
    return if (format.isAdView || format == AdFormat.NATIVE) BannerAdRequest(format, casId)
    else ScreenAdRequest(format, casId)
}

fun loadAd(request: AbstractAdRequest, loader: MediationAdLoadCallback) {
    try {
        var format: AdFormat
        request.setLoadCallback(loader)
        request.initAdapter()
        // A RewardedAdContent loader is tracked as REWARDED whatever format the request carries.
        if (loader is RewardedAdContent) format = AdFormat.REWARDED
        else format = request.format
        // Tracking happens only when ServiceLocator finds an account for casId; otherwise the load
        // has already started and nothing is recorded.
        ServiceLocator.findAdapter(request.casId)?.let { account ->
            account.eventTracker.getJob(0)?.let {
                it.setFormat(format)
                if (loader is BaseAdLoader) {
                    it.setLoadStep(loader.loadStep)
                }
                it.run()
            }
            account.appData.record(0, format, null)
        }
    } catch (e: Throwable) {
        loader.onAdLoadFailure(
            request, ErrorWithCause("Load ad content", e)
        )
    }
}

fun extractUnitPrefix(ad: MediationAd): String? = with(ad) {
    // Only ads with sourceId 30 can have a prefix, and labels containing 'x' are rejected.
    if (sourceId != 30) return null
    val unitLabel = extras?.unitLabel
    if (unitLabel.isNullOrEmpty() || unitLabel.contains('x')) return null
    // "ab12" gives index 2 and returns "AB"; "12ab" gives 0 and "abc" gives -1, both returning
    // null.
    val index = unitLabel.indexOfFirst { !it.isLetter() }
    // No prefix when the label starts with a non-letter or has only letters
    if (index <= 0) return null
    return unitLabel.substring(0, index).uppercase()
}

fun createSender(
    request: AbstractAdRequest,
    data: MediationUnitInfo,
    adapter: MediationAdapterBase,
    remoteData: RemoteConfig
): Sender? {
    val config = adapter.config
    // Unknown network ids return null, as does a failed resolveUnitId for ids 1, 3, 15 and 25.
    return when (data.network.id) {
        1 -> {
            if (!request.resolveUnitId(config)) return null
            config.applySettings(remoteData, data)
            VungleBidSource(data, request, config)
        }
        3 -> {
            if (!request.resolveUnitId(config)) return null
            config.applySettings(remoteData, data)
            SimpleBiddingSource(data, request, config)
        }
        8 -> {
            // Network 8 falls back to the unit's label as unit id instead of giving up.
            if (!request.resolveUnitId(config))
                request.unitId = data.label
            config.applySettings(remoteData, data)
            // The SSP, Yandex and Yso sources receive only the "endpoint" string from config, not
            // the config itself.
            SspBidRequest(data, request, config.getStrParameter("endpoint"))
        }
        15 -> {
            if (!request.resolveUnitId(config)) return null
            config.applySettings(remoteData, data)
            YandexBiddingSource(data, request, config.getStrParameter("endpoint"))
        }
        25 -> {
            if (!request.resolveUnitId(config)) return null
            config.applySettings(remoteData, data)
            YsoBiddingSource(data, request, config.getStrParameter("endpoint"))
        }
        else -> null
    }
}
}
