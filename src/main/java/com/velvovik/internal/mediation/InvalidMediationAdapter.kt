/*
 * Provides a single placeholder adapter that AdapterInfo lookups can return when a real adapter is
 * unavailable; callers compare against it by identity.
 */
package com.velvovik.internal.mediation

import ads.AdError

import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest

internal object InvalidMediationAdapter : MediationAdapterBase() {
    init {
        config.setLogTag("InvalidAdapter")
        config.loadError = AdError(0, "Adapter is not valid")
    }

    /** The Java-style name of this object, used by the callers. */
    val instance: InvalidMediationAdapter
        get() = this

    /**
     * Reading this property always throws ClassNotFoundException.
     */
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
