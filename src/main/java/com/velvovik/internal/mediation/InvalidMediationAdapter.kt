package com.velvovik.internal.mediation

import ads.AdError

import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest

internal object InvalidMediationAdapter : MediationAdapterBase() {
    init {
        config.adapterName = "InvalidAdapter"
        config.error = AdError(0, "Adapter is not valid")
    }

    override val activityClass: Class<*>?
        get() = throw ClassNotFoundException()

    override val adapterVersion: String
        get() = "0.0"

    override val sdkVersion: String
        get() = "0"

    override fun initAds(request: MediationInitAdRequest) {
        // Empty implementation
    }
}
