/*
 * Wraps an AppLovin banner load as a mediation banner. Loading goes through the inherited
 * screen-ad flow. adReceived stores the ad and reports success to the pending request as a banner.
 * createView later builds an AppLovinAdView of the requested size and renders that stored ad. The
 * view is kept so destroy can release it, and the view's fullscreen open and close callbacks
 * become show and dismiss events on the listener.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class AppLovinBannerAd(zone: String) : AppLovinScreenAd(zone),
    MediationBannerAd, AppLovinAdViewEventListener {

    private var adView: AppLovinAdView? = null

    /**
     * Overrides the base so success is reported through forBannerAd rather than forScreenAd;
     * clearing request afterwards makes a repeated callback report nothing.
     */
    override fun adReceived(ad: AppLovinAd?) {
        this.ad = ad
        request?.forBannerAd()?.onSuccess(this)
        request = null
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Size ids map 0 to BANNER, 1 to LEADER and 2 to MREC; any other id, such as 3, throws
        // before a view is created.
        val size = when (request.adSizeId) {
            0 -> AppLovinAdSize.BANNER
            1 -> AppLovinAdSize.LEADER
            2 -> AppLovinAdSize.MREC
            else -> throw Exception("Not supported size")
        }
        val adView = AppLovinAdView(size)
        adView.setAdClickListener(this)
        adView.setAdDisplayListener(this)
        adView.setAdViewEventListener(this)
        adView.layoutParams = request.createAdLayout()
        adView.renderAd(ad)
        // The impression goes to the listener passed in here as soon as rendering is requested,
        // not from an AppLovin display callback.
        listener.onAdImpression(this)
        this.adView = adView
        return adView
    }

    override fun adOpenedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
        listener?.onAdShowed(this)
    }

    override fun adClosedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
        listener?.onAdDismissed(this)
    }

    override fun adLeftApplication(ad: AppLovinAd?, adView: AppLovinAdView?) {
        // Ignore
    }

    override fun adFailedToDisplay(ad: AppLovinAd?, adView: AppLovinAdView?, code: AppLovinAdViewDisplayErrorCode?) {
        // Ignore
    }

    override fun adHidden(ad: AppLovinAd?) {
        // Ignore
    }

    override fun destroy() {
        super.destroy()
        // The base state is released first, then the view; nulling adView lets a repeated destroy
        // skip the view.
        adView?.destroy()
        adView = null
    }
}
