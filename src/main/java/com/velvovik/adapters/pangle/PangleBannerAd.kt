/*
 * Wraps a loaded Pangle banner as a mediation banner ad. createView must run before any events
 * arrive, because it registers this object as the banner's interaction listener. Shown and clicked
 * events then reach the mediation listener as an impression and a click.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class PangleBannerAd(
    private val bannerAd: PAGBannerAd,
    placementId: String
) : MediationAdBase(
    24,
    placementId
), MediationBannerAd, PAGBannerAdInteractionListener {

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        bannerAd.setAdInteractionListener(this)

        return bannerAd.bannerView.apply {
            // The banner view is sized with the request's adaptive layout parameters.
            layoutParams = request.createAdaptiveAdLayout()
        }
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun onAdClicked() {
        getListener()?.onAdClicked(this)
    }

    override fun onAdDismissed() {

    }

    override fun onAdShowed() {
        getListener()?.onAdImpression(this)
    }

}
