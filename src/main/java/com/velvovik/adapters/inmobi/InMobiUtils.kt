/*
 * Shared helpers for the InMobi agents: one maps SDK request status codes to mediation AdError
 * values, and one turns privacy settings into the extras map given to each ad object.
 */
package com.velvovik.adapters.inmobi

import ads.AdError

import android.content.Context

import com.velvovik.mediation.MediationPrivacy
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode

import java.util.HashMap

fun isSupported(context: Context) = true

/**
 * A null status counts as no fill, the same as NO_FILL and INTERNAL_ERROR. For example,
 * REQUEST_TIMED_OUT maps to NO_CONNECTION, CONFIGURATION_ERROR gives code 10 with the SDK message,
 * and any unlisted code gives code 0.
 */
fun toLoadError(status: InMobiAdRequestStatus?): AdError {
    return when (status?.statusCode) {
        StatusCode.AD_NO_LONGER_AVAILABLE
        -> AdError.EXPIRED
        StatusCode.NO_FILL, StatusCode.INTERNAL_ERROR, null
        -> AdError.NO_FILL
        StatusCode.NETWORK_UNREACHABLE, StatusCode.REQUEST_TIMED_OUT,
        StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
        StatusCode.REPETITIVE_LOAD,
        StatusCode.EARLY_REFRESH_REQUEST
        -> AdError.NO_CONNECTION
        StatusCode.REQUEST_INVALID, StatusCode.MISSING_REQUIRED_DEPENDENCIES,
        StatusCode.MONETIZATION_DISABLED, StatusCode.CONFIGURATION_ERROR
        -> AdError(10, status?.message)
        else -> AdError(0, status?.message)
    }
}

/**
 * COPPA is sent as 1 only when isAppliesCOPPA returns true, so both false and null give 0; any
 * throw gives null extras.
 */
fun MediationPrivacy.toExtras(): HashMap<String, String>? {
    return try {
        HashMap<String, String>().apply {
            put("coppa", if (isAppliesCOPPA("InMobi") == true) "1" else "0")
        }
    } catch (e: Throwable) {
        null
    }
}
