/*
 * Holds extension functions shared by the DT Exchange agents. They turn SDK impression pricing and
 * error codes into MediationAgent calls, and both the banner and the interstitial use them.
 */
package com.velvovik.adapters.dtexchange

import ads.AdError
import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

internal fun MediationAgent.reportRevenue(data: ImpressionData) {
    // Only USD pricing passes its value on. For example, "USD" with 0.012 reports 0.012, while
    // "EUR" calls onAdRevenuePaid() with no amount.
    if (data.pricing.currency == "USD") {
        onAdRevenuePaid(data.pricing.value, 0)
    } else {
        onAdRevenuePaid()
    }
}

internal fun MediationAgent.reportLoadError(error: InneractiveErrorCode?) {
    when (error) {
        // A null error code is treated the same as no fill.
        InneractiveErrorCode.NO_FILL, null -> onAdFailedToLoad(
            AdError.NO_FILL
        )
        // Connection and timeout failures report the code name with code 9.
        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.CONNECTION_ERROR,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode
            .IN_FLIGHT_TIMEOUT -> onAdFailedToLoad(error.toString(), 9)
        // Configuration and spot failures report the code name with code 10.
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.UNSUPPORTED_SPOT,
        InneractiveErrorCode.INVALID_INPUT -> onAdFailedToLoad(
            error.toString(), 10
        )
        // Both not-initialized variants collapse into one fixed message with code 0. Any remaining
        // code reports its name with code 0.
        InneractiveErrorCode
            .SDK_NOT_INITIALIZED,
        InneractiveErrorCode
            .SDK_NOT_INITIALIZED_OR_CONFIG_ERROR -> onAdFailedToLoad(
            "Not initialized", 0
        )
        else -> onAdFailedToLoad(error.toString(), 0)
    }
}
