/*
 * Adapts a loaded Google native ad to the mediation native content model. The constructor copies
 * the text, icon, rating and media fields and registers for paid events. Rendering wraps the
 * container in a NativeAdView and binds the asset views to it, and detaching undoes that wrapping.
 * After destroy the native ad reference is null, so isExpired reports true and rendering signals
 * expiry instead.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

class GoogleNativeAdContent(ad: NativeAd, unitId: String) : MediationNativeAdContent(),
    OnPaidEventListener {

    private var nativeAd: NativeAd? = ad

    init {
        this.unitId = unitId
        sourceId = if (isAdManagerUnit()) 30 else 0
        creativeId = ad.responseInfo?.responseId
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        starRating = ad.starRating
        advertiser = ad.advertiser
        this.store = ad.store
        price = ad.price
        adLabel = "Ad"
        ad.icon?.let {
            icon = it.drawable
            iconUri = it.uri
        }
        // Media falls back in order: first the SDK media content, then the first image. The flag
        // stays false when neither exists.
        hasMediaContent = false
        ad.mediaContent?.let {
            mediaContentAspectRatio = it.aspectRatio
            hasVideoContent = it.hasVideoContent()
            hasMediaContent = true
            mediaImage = it.mainImage
        } ?: run {
            ad.images.firstOrNull()?.let {
                mediaImage = it.drawable
                mediaImageUri = it.uri
                hasMediaContent = true
            }
            mediaImage?.apply {
                // Example: a drawable 1200 wide and 628 high gives an aspect ratio of about 1.91.
                mediaContentAspectRatio = intrinsicWidth.toFloat() / intrinsicHeight
            }
        }
        mediaContentHeightRequired = if (hasVideoContent) 120 else 0
        ad.setOnPaidEventListener(this)
    }

    override fun createAdChoicesContentView(context: Context): View {
        return AdChoicesView(context).apply {
            // Converts 20 dp to pixels: at density 2.75 the view is 55 by 55 px.
            val width = (context.resources.displayMetrics.density * 20f).roundToInt()
            layoutParams = FrameLayout.LayoutParams(width, width)
        }
    }

    override fun createMediaContentView(context: Context): View {
        val mediaContent = nativeAd?.mediaContent
        if (mediaContent != null) {
            return MediaView(context).apply {
                setMediaContent(mediaContent)
            }
        }
        // With no SDK media content, for example after destroy, the base implementation supplies
        // the view.
        return super.createMediaContentView(context)
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews
    ) {
        // Does nothing unless a NativeAdView from onRenderedInView is the first child. In that
        // case the container is moved out of it and back into the host view.
        val nativeView = view.getChildAt(0) as? NativeAdView ?: return
        view.removeView(nativeView)

        (container.parent as? ViewGroup)?.removeView(container)
        view.addView(container)
    }

    @Suppress("DEPRECATION")
    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val nativeAd = nativeAd
        if (nativeAd == null) {
            listener.onAdExpired(this)
            return
        }
        // The container is taken out of the host and placed inside a new NativeAdView, which
        // becomes the host's child, so the SDK view covers the whole layout.
        view.removeView(container)

        val adView = NativeAdView(view.context)
        adView.addView(container)
        view.addView(adView)

        assets.headlineView?.also { adView.headlineView = it }
        assets.bodyView?.also { adView.bodyView = it }
        assets.callToActionView?.also { adView.callToActionView = it }
        assets.iconView?.also { adView.iconView = it }
        assets.advertiserView?.also { adView.advertiserView = it }
        assets.storeView?.also { adView.storeView = it }
        assets.priceView?.also { adView.priceView = it }
        assets.starRatingView?.also { adView.starRatingView = it }
        (assets.adChoicesView?.getChildAt(0) as? AdChoicesView)?.also {
            adView.adChoicesView = it
        }

        assets.mediaView?.let { mediaView ->
            mediaView.getChildAt(0)?.let {
                // A MediaView is bound as the media view and takes the slot's scale type unless
                // that type is CENTER_INSIDE; a plain ImageView is bound as the image view.
                if (it is MediaView) {
                    adView.mediaView = it
                    if (mediaView.imageScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                        it.setImageScaleType(mediaView.imageScaleType)
                    }
                } else if (it is ImageView) {
                    adView.imageView = it
                }
            }
        }
        adView.setNativeAd(nativeAd)
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || nativeAd == null
    }

    override fun destroy() {
        super.destroy()
        // Clearing the reference makes later renders report expiry and makes
        // createMediaContentView fall back.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onPaidEvent(value: AdValue) {
        reportRevenue(value)
        listener?.onAdImpression(this)
    }
}
