package com.velvovik.mediation.core

import android.view.View
import com.velvovik.mediation.api.MediationAdListener

/** An ad shown as a view inside the banner container. */
interface MediationBannerAd : MediationAd {
    fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View
}
