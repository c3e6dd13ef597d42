/*
 * Exposes a loaded Yandex native ad as mediation native content. The constructor copies SDK assets
 * into the base class fields and registers for ad events. The create methods supply AdChoices and
 * media views. onRenderedInView later finds these inside the asset views and binds them, with the
 * text views, through a NativeAdView wrapped around the rendered container.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdType
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

class YandexNativeAdContent(
    private val nativeAd: NativeAd,
    context: Context
) : MediationNativeAdContent(), NativeAdEventListener {

    init {
        nativeAd.nativeAdEventListener = this
        nativeAd.adAssets.let { assets ->
            headline = assets.title
            advertiser = assets.domain
            adLabel = assets.sponsored
            callToAction = assets.callToAction
            price = assets.price
            // When the warning text is present it replaces the body; onRenderedInView relies on
            // this to bind the body view as a warning view.
            body = assets.warning ?: assets.body
            assets.icon?.let {
                icon = BitmapDrawable(context.resources, it.bitmap)
            }
            assets.image?.let {
                mediaImage = BitmapDrawable(context.resources, it.bitmap)
            }

            hasMediaContent = false
            mediaContentHeightRequired = 0
            // run returns Unit whenever a media asset exists, so the image branch runs only
            // without one, and hasMediaContent becomes true only if one of the two exists.
            assets.media?.run {
                hasMediaContent = true
                hasVideoContent = nativeAd.adType == NativeAdType.MEDIA
                mediaContentAspectRatio = aspectRatio
            } ?: mediaImage?.let {
                hasMediaContent = true
                // The aspect ratio comes from the image size, so a 1200 by 600 image gives 2.0.
                mediaContentAspectRatio = it.intrinsicWidth.toFloat() / it.intrinsicHeight
            }
            starRating = assets.rating?.toDouble()
            reviewCount = assets.reviewCount
        }
    }

    override fun createAdChoicesContentView(context: Context): View? {
        // The view is created only when the SDK offers feedback; the returned empty ImageView is
        // bound as the feedback view in onRenderedInView.
        if (nativeAd.adAssets.isFeedbackAvailable) {
            val iconAdChoices = ImageView(context)
            iconAdChoices.scaleType = ImageView.ScaleType.FIT_CENTER
            val density = context.resources.displayMetrics.density

            // 15 by 18 dp converted to pixels; at density 2.0 this is 30 by 36.
            val params = FrameLayout.LayoutParams((15f * density).roundToInt(), (density * 18f).roundToInt())
            iconAdChoices.layoutParams = params

            return iconAdChoices
        }
        return null
    }

    override fun createMediaContentView(context: Context): View? {
        // Follows hasMediaContent, so a MediaView exists whenever init declared media.
        return if (hasMediaContent) MediaView(context) else null
    }

    override fun destroy() {
        super.destroy()
        nativeAd.nativeAdEventListener = null
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onImpression(data: ImpressionData?) {
        trackImpression(data)
    }

    override fun onLeftApplication() {
    }

    @Throws(NativeAdException::class)
    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        // The container is moved into a NativeAdView that takes its place in view, and the binder
        // is built on that wrapper.
        val viewContainer = NativeAdView(view.context)
        view.removeView(container)
        viewContainer.addView(container)
        view.addView(viewContainer)

        // The media and feedback views are taken as the first child of their asset containers; a
        // child of another type binds null.
        val builder = NativeAdViewBinder.Builder(viewContainer)
            .setTitleView(assets.headlineView)
            .setDomainView(assets.advertiserView)
            .setCallToActionView(assets.callToActionView)
            .setPriceView(assets.priceView)
            .setSponsoredView(assets.adLabelView)
            .setReviewCountView(assets.reviewCountView)
            .setIconView(assets.iconView)
            .setMediaView(assets.mediaView?.getChildAt(0) as? MediaView)
            .setFeedbackView(assets.adChoicesView?.getChildAt(0) as? ImageView)

        assets.bodyView?.also {
            // Text equal to the warning asset means the body view shows the warning chosen in
            // init.
            if (it.text == nativeAd.adAssets.warning) {
                builder.setWarningView(it)
            } else {
                builder.setBodyView(it)
            }
        }
        nativeAd.bindNativeAd(builder.build())
        // The wrapper is made visible only after bindNativeAd returns; a NativeAdException from
        // binding propagates to the caller.
        viewContainer.visibility = View.VISIBLE
    }

    override fun onReturnedToApplication() {
    }
}
