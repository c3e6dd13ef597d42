package com.velvovik.mediation.api

import ads.AdError

/** Receives the end of an adapter's initialization. */
interface MediationInitAdCallback {
    fun onInitAdSuccess()

    fun onInitAdFailure(error: AdError)
}
