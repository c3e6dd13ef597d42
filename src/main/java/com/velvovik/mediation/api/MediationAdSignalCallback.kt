package com.velvovik.mediation.api

import ads.AdError

/** Receives the bidding signals (token) of a network, or the failure to collect them. */
interface MediationAdSignalCallback {
    fun onSignalAdSuccess(signalsData: String)

    fun onSignalAdFailure(error: AdError)
}
