/*
 * Holds a loaded AppOpenAd as a mediation screen ad and tags it at construction with its unit id,
 * source id and response id as creative id. showScreen installs a GoogleFullScreenCallback for
 * content and paid events and shows the ad in immersive mode on the listener's UI context. destroy
 * removes the content callback.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.appopen.AppOpenAd

internal class GoogleAppOpenAd(
    private val ad: AppOpenAd,
    unitId: String
) : MediationAdBase(), MediationScreenAd {

    init {
        setUnitId(unitId)
        // Unit ids starting with '/' count as Ad Manager units and get source 30; all others get 0.
        setSourceId(if (isAdManagerUnit()) 30 else 0)
        setCreativeId(ad.responseInfo.responseId)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Without a UI context no callback is installed and the ad is not shown.
        val context = listener.requireUIContext(this) ?: return
        val callback = GoogleFullScreenCallback(listener, this)
        ad.fullScreenContentCallback = callback
        ad.onPaidEventListener = callback
        ad.setImmersiveMode(true)
        ad.show(context)
    }

    override fun destroy() {
        super.destroy()
        ad.fullScreenContentCallback = null
    }
}
