/*
 * Adapts a CAS banner ad to MAX's ad view adapter listener. When a load succeeds, it puts the
 * creative id and the requested size in a bundle. Then, on the main thread, it creates the banner
 * view and hands it to MAX. Clicks and impressions are forwarded as ad view clicked and displayed,
 * and base-bridge load and display failures go directly to the MAX listener.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import android.util.Log
import com.velvovik.internal.LogUtils
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

internal class AppLovinAdViewBridge(
    private val listener: MaxAdViewAdapterListener,
    format: AdFormat
) : AppLovinBaseBridge(format) {

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The width and height reported to MAX come from the requested size, not from the creative
        // that loaded.
        val bannerRequest = request.forBannerAd()
        super.onAdLoadSuccess(request, ad)
        val extraParams = Bundle(3)
        ad.creativeId?.let { creativeId ->
            extraParams.putString("creative_id", creativeId)
        }
        extraParams.putInt("ad_width", bannerRequest.adSize.width)
        extraParams.putInt("ad_height", bannerRequest.adSize.height)

        CASHandler.main {
            createAdView(ad, this, bannerRequest, extraParams)
        }
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onAdViewAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, extraParams: Bundle?) {
        listener.onAdViewAdDisplayFailed(error, extraParams)
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onAdViewAdClicked()
    }

    override fun onAdImpression(ad: MediationAd) {
        listener.onAdViewAdDisplayed()
    }

    private companion object {

        fun createAdView(
            ad: MediationAd, bridge: AppLovinAdViewBridge,
            request: MediationBannerAdRequest, extraParams: Bundle
        ) {
            // Any throwable from the listener call, the cast or view creation is caught. It is
            // logged as an error with a stack trace, reported to MAX as INTERNAL_ERROR, and the ad
            // is destroyed.
            try {
                ad.setListener(bridge)
                val bannerAd = ad as MediationBannerAd
                val view = bannerAd.createView(request, bridge)
                bridge.listener.onAdViewAdLoaded(view, extraParams)
            } catch (e: Throwable) {
                val logInfo = ": ${Log.getStackTraceString(e)}"
                // Source id 32 uses the ad's own source name, and other ids are resolved through
                // NetworkNames.
                val network = if (ad == null) "null"
                else if (ad.sourceId == 32) ad.sourceName
                else NetworkNames.nameOf(ad.sourceId)
                LogUtils.printAppended(
                    StringBuilder().append(bridge.getLogTag()).append(" > ").append(network)
                        .append(": Create ad view failed"),
                    logInfo, 6, "CAS.AI"
                )
                bridge.notifyLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                ad.destroy()
            }
        }
    }
}
