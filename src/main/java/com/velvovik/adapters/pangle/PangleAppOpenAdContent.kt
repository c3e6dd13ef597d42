/*
 * Wraps a loaded Pangle app-open ad as a mediation screen ad. It relays the SDK's show-time
 * callbacks to the inherited listener: clicks, dismissals, and the show event reported as an
 * impression. Each relay does nothing while that listener is null.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleAppOpenAdContent(
    private val appOpenAd: PAGAppOpenAd,
    placementId: String
) : MediationAdBase(24, placementId), MediationScreenAd, PAGAppOpenAdInteractionListener {

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // The wrapper registers itself just before showing, so the callbacks above can only arrive
        // after showScreen has run.
        appOpenAd.setAdInteractionListener(this)
        val activity = listener.contextService.getActivityOrNull()
        appOpenAd.show(activity)
    }

}
