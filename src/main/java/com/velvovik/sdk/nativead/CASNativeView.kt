package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.content.nativead.NativeAdContainer

/**
 * The view that shows a native ad: either the publisher's own layout with its asset views set,
 * or one of the SDK's templates that its renderer inflates for an ad size (applyAdSize).
 */
class CASNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NativeAdAssetViews {

    internal val renderer = NativeAdContainer(context)

    override var headlineView: TextView? = null
    override var bodyView: TextView? = null
    override var callToActionView: TextView? = null
    override var advertiserView: TextView? = null
    override var storeView: TextView? = null
    override var priceView: TextView? = null
    override var adLabelView: TextView? = null
    override var reviewCountView: TextView? = null
    override var iconView: ImageView? = null
    override var mediaView: CASMediaView? = null
    override var adChoicesView: CASChoicesView? = null
    override var starRatingView: View? = null

    override val clickableViews: List<View>
        get() = listOfNotNull(
            headlineView, bodyView, callToActionView, advertiserView, storeView, priceView,
            reviewCountView, iconView, mediaView, starRatingView
        )

    init {
        // The container goes first, so a layout given in XML is added after it.
        renderer.attachContainer(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.attachView(this)
    }
}
