/*
 * Wraps a banner view that has already loaded as a mediation banner ad: the constructor copies the
 * unit and response identifiers, createView hands back that same view, and destroy tears the view
 * down after the base cleanup.
 */
package com.velvovik.adapters.google

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.BaseAdView

class BannerAdWrapper(view: BaseAdView, unitId: String) : MediationAdBase(),
    MediationBannerAd {

    private val adView = view

    init {
        this.unitId = unitId
        sourceId = if (isAdManagerUnit()) 30 else 0
        creativeId = view.responseInfo?.responseId
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // The request and listener are ignored, because GoogleBannerLoader built and loaded this
        // view before wrapping it.
        return adView
    }

    override fun destroy() {
        super.destroy()
        // The view must be destroyed on the main thread
        CASHandler.main(Runnable { adView.destroy() })
    }
}
