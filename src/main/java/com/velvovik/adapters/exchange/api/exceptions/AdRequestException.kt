package com.velvovik.adapters.exchange.api.exceptions

/**
 * A bid that could not be rendered. The message is matched by toCasError ("No bids", "Timeout",
 * "Network Error"); lossReason is the OpenRTB loss code for the loss URL, 0 when none applies.
 */
class AdRequestException(
    message: String?,
    private val lossReason: Int = 0
) : ExchangeException(message) {

    fun lossReason(): Int = lossReason
}
