/*
 * Adapts a loaded Pangle native ad to the mediation native-ad model. The constructor copies the
 * headline, body, call to action, icon and media flags from the SDK's ad data. The create methods
 * return the SDK's own logo and media views. onRenderedInView registers the rendered layout with
 * the SDK, so Pangle's click and show events reach the inherited listener.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import numbers.Rounding

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews

class PangleNativeAdContent(
    private val nativeAd: PAGNativeAd,
    placementId: String
) : MediationNativeAdContent(24, placementId), PAGNativeAdInteractionListener {

    init {

        val data = nativeAd.nativeAdData

        setHeadline(data.title)
        setBody(data.description)
        setCallToAction(data.buttonText)
        // A missing icon or image URL leaves the icon URI null instead of parsing anything.
        setIconUri(data.icon?.imageUrl?.let { Uri.parse(it) })
        setAdLabel(null)
        // Video is flagged only for the SDK's video media type, and any other type counts as
        // non-video.
        setHasVideoContent(data.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo)
        // Min height for Pangle not required
        setMediaContentHeightRequired(0)
        // Media content is reported whenever the SDK supplied a media view, independent of the
        // video flag.
        setHasMediaContent(data.mediaView != null)
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val adLogoView = nativeAd.nativeAdData?.adLogoView ?: return null
        // Density turns the 25 by 15 dp logo size into pixels: at density 2.0 the view becomes 50
        // by 30 pixels.
        val scale = context.resources.displayMetrics.density

        adLogoView.layoutParams = FrameLayout.LayoutParams(
            Rounding.roundToInt(25f * scale), Rounding.roundToInt(scale * 15f)
        )

        return adLogoView
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val creativeViews = mutableListOf<View>()
        // Only the call-to-action view, when present, is passed as a creative view. All other
        // clickable views go in the separate clickable list.
        assets.callToActionView?.let { creativeViews.add(it) }

        // Passing this object as the listener routes Pangle's click and show events to onAdClicked
        // and onAdShowed.
        nativeAd.registerViewForInteraction(view, assets.clickableViews, creativeViews, null, this)
    }
}
