package com.velvovik.adapters.mintegral

import ads.AdError
import com.velvovik.mediation.core.MediationAdUnitRequest
import java.util.Locale

/**
 * The SDK error for a Mintegral failure message: a missing message or one saying no fill (or no
 * ads) is NO_FILL, a timeout is TIMEOUT, a network failure is NO_CONNECTION; any other message
 * is an internal error (code 0) with that message.
 */
internal fun String?.toError(): AdError {
    val text = this?.lowercase(Locale.ROOT) ?: return AdError.NO_FILL
    return when {
        "no fill" in text || "no ads" in text -> AdError.NO_FILL
        "timeout" in text || "timed out" in text -> AdError.TIMEOUT
        "network" in text || "connect" in text -> AdError.NO_CONNECTION
        else -> AdError(0, this)
    }
}

/** The Mintegral placement of the request's unit, stored under "<field>_placement". */
internal fun MediationAdUnitRequest.placementId(): String =
    getParameter(format.field + "_placement")?.toString() ?: ""
