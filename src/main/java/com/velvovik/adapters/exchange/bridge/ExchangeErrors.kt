/*
 * Maps exchange error messages to mediation errors by substring and reports load failures,
 * patching the loss reason into the request's loss url first.
 */
package com.velvovik.adapters.exchange.bridge

import ads.AdError
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.mediation.core.MediationAdUnitRequest

internal fun String?.toCasError(): AdError {
    if (this == null) return AdError(0, null)

    // Checks run in this order and are case sensitive, so a message holding both "No bids" and
    // "Timeout" maps to NO_FILL.
    if (contains("No bids")) return AdError.NO_FILL
    if (contains("Timeout")) return AdError.TIMEOUT
    if (contains("Network Error") || contains("No internet")) return AdError.NO_CONNECTION

    return AdError(0, this)
}

internal fun MediationAdUnitRequest.reportLoadFailure(error: AdRequestException) {
    // Only a positive loss reason replaces the literal ${AUCTION_LOSS} token, and the url is
    // rewritten before onFailure is called.
    if (error.lossReason() > 0) {
        // Replace loss token
        getStrParameter("cas_loss_url")?.let {
            setParameter("cas_loss_url", it.replace("\${AUCTION_LOSS}", error.lossReason().toString()))
        }
    }
    onFailure(error.message.toCasError())
}
