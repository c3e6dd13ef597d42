package com.velvovik.mediation.api

import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.AdUnitInfo
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationParameters

/**
 * What adapters and loaders build through the SDK: the content request of a won bid, the extras
 * that tag an ad with its unit, the context service.
 */
object MediationAdFactory {

    /** True when the app enabled debug mode and the networks' own logs. */
    @JvmStatic
    val isDevLogsEnabled: Boolean
        get() = ServiceLocator.debugMode && ServiceLocator.debugLogs

    @JvmStatic
    fun getContextService(): ContextService = ServiceLocator.contextService

    /**
     * A copy of request that loads the content of the bid ad: it carries the bid's response and
     * reports to callback.
     */
    @JvmStatic
    fun buildRequest(
        ad: MediationAdBid,
        callback: MediationAdLoadCallback,
        request: MediationAdUnitRequest
    ): MediationAdContentRequest {
        val content: AbstractAdRequest = (request as AbstractAdRequest).copy()
        content.bidResponse = ad.bidResponse
        content.setLoadCallback(callback)
        return content
    }

    /** Extras that tag an ad of network sourceId with its unit label and mediation name. */
    @JvmStatic
    fun buildExtras(sourceId: Int, unitLabel: String, mediationName: String): MediationParameters {
        return AdUnitInfo(null, unitLabel, mediationName, MediationAdapters.getAdapterById(sourceId))
    }
}
