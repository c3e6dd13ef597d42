/*
 * Wraps a loaded Bigo native ad as mediation native content. The constructor copies text assets
 * and metadata, and Bigo interaction callbacks are forwarded to the mediation listener.
 * onRenderedInView tags the asset views and registers them with the Bigo ad. After destroy the ad
 * reference is null, so the content reports itself expired and rendering throws.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import util.roundPx

class BigoNativeAdContent(ad: NativeAd, placementId: String) : MediationNativeAdContent(19, placementId),
    AdInteractionListener {

    private var nativeAd: NativeAd? = ad

    init {
        headline = ad.title
        body = ad.description
        callToAction = ad.callToAction
        // Prefers a non-empty warning, then a non-empty advertiser, and otherwise leaves the
        // advertiser null.
        advertiser = ad.warning?.takeIf(String::isNotEmpty)
            ?: ad.advertiser.takeIf(String::isNotEmpty)
        hasVideoContent = ad.creativeType == NativeAd.CreativeType.VIDEO
        if (ad.hasIcon()) {
            // A fully transparent placeholder only signals that an icon exists; no icon image is
            // set here.
            icon = ColorDrawable(0)
        }
        mediaContentHeightRequired = 0
        mediaContentAspectRatio = ad.mediaContentAspectRatio
        creativeId = ad.creativeId
    }

    override fun createAdChoicesContentView(context: Context): View {
        return AdOptionsView(context).apply {
            // Makes a 20 dp square; for example, a density of 2.0 gives 40 px.
            val size = roundPx(context.resources.displayMetrics.density * 20f)
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    /**
     * onRenderedInView later looks for this MediaView as the first child of the media asset view.
     */
    override fun createMediaContentView(context: Context): View = MediaView(context)

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isExpired(): Boolean {
        // A destroyed ad, where the reference is null, counts as expired.
        return super.isExpired() || nativeAd?.isExpired() != false
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        listener?.onAdFailedToShow(this, error.toMediationError())
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener,
    ) {
        // A destroyed ad throws, and an expired one is reported to the listener instead of being
        // registered.
        val nativeAd = nativeAd
        if (nativeAd == null) {
            throw UnsupportedOperationException()
        } else if (nativeAd.isExpired()) {
            listener.onAdExpired(this)
            return
        }

        // Bigo identifies each native asset view by its tag
        assets.headlineView?.tag = 2
        assets.bodyView?.tag = 6
        assets.callToActionView?.tag = 7
        // The tag follows the same warning-first choice that init used to fill the advertiser
        // text.
        assets.advertiserView?.tag = when {
            !nativeAd.warning.isNullOrEmpty() -> 8
            else -> 10
        }
        // Only the views built by createMediaContentView and createAdChoicesContentView are found;
        // any other first child gives null.
        val mediaContentView = assets.mediaView?.getChildAt(0) as? MediaView
        val optionsView = assets.adChoicesView?.getChildAt(0) as? AdOptionsView
        nativeAd.registerViewForInteraction(
            view,
            mediaContentView,
            assets.iconView,
            optionsView,
            assets.clickableViews
        )
    }
}
