/*
 * Renders a mediation native ad into a caller-supplied native view through one reusable
 * FrameLayout, which holds either an inflated template or the caller's own content. applyAdSize
 * picks a template by height, inflates it and points the parent's slot fields at the template's
 * views. bindContent unbinds any previous ad and calls bindAd, which fills the text, icon,
 * choices, media and rating slots and then arms, and if attached fires, the impression. attachView
 * calls trackImpression again when the parent enters a window, so an ad bound while detached is
 * reported on attach. impressionTracked and mediationAdContent are shared state limiting each
 * bound ad to one impression and one detach callback.
 */
package com.velvovik.internal.content.nativead

import ads.AdError
import ads.AdSize

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.velvovik.internal.LogUtils
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.ImageLoader
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.content.nativead.NativeViewUtils.bindMediaView
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASChoicesView
import com.velvovik.sdk.nativead.CASMediaView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdStarRating

import java.lang.ref.WeakReference

/**
 * Each method takes the native view it works on as parent; the container is created once from the
 * given context and reused across every bind and resize.
 */
internal class NativeAdContainer(context: Context) : DebugUnit {

    override fun getLogTag(): String = "Native Ad View"

    /**
     * Starts true so trackImpression does nothing until bindAd has filled the views and clears it;
     * bindContent sets it true again before switching ads.
     */
    var impressionTracked = true
    private val container = FrameLayout(context)
    /**
     * Content last accepted by bindContent; its helper holds a weak reference to the view the ad
     * was rendered into, which the next bindContent uses to unbind that view's renderer.
     */
    var renderState: NativeAdContentImpl? = null
        private set
    /**
     * Currently bound ad; unbindAd clears it only when given this same instance, so
     * onDetachFromView runs at most once per bound ad.
     */
    private var mediationAdContent: MediationNativeAdContent? = null
    /**
     * Last size passed to applyAdSize; createContainerLayoutParams also reads it to turn
     * WRAP_CONTENT into pixel sizes, so it must be assigned before those params are built.
     */
    internal var adSize: AdSize? = null

    /**
     * Reports any pending impression, then marks the parent selected after a 2000 ms delay; the
     * hardware-acceleration check only logs a warning and changes nothing.
     */
    fun attachView(parent: CASNativeView) {
        trackImpression(parent)
        CASHandler.main(2000) { parent.isSelected = true }

        if (!parent.isHardwareAccelerated) {
            Log.println(Log.WARN, "CAS.AI", "Native Ad View: Attached to non-hardware accelerated window: some native ad views require hardware accelerated Activities to render properly.")
        }
    }

    /**
     * The flag is set before every early return, so a lost listener, an expired ad or a failed
     * render also use up the one impression for this bind. Checks run in order: listener present,
     * ad not expired (onAdExpired instead of rendering), render, reattach container, then
     * onAdShowed.
     */
    fun trackImpression(parent: CASNativeView) {
        if (impressionTracked) return
        impressionTracked = true
        val ad = mediationAdContent ?: return

        val listener = ad.listener
        if (listener == null) {
            // When sourceId is 32 the ad's own sourceName is logged; any other id is resolved
            // through NetworkNames.
            val source = if (ad.sourceId == 32) ad.sourceName else com.velvovik.internal.mediation.NetworkNames.nameOf(ad.sourceId)
            Log.println(
                Log.WARN, "CAS.AI",
                "Native Ad View > " + source + ": Track Native Ad View skipped with mediation ad listener lost"
            )
            return
        }
        if (ad.isExpired) {
            listener.onAdExpired(ad)
            return
        }
        try {
            // On success the render helper records the parent weakly, so a later bindContent can
            // unbind it without keeping the view alive.
            ad.onRenderedInView(parent, container, parent, listener)
            renderState?.let { it.helper.reference = WeakReference(parent) }
        } catch (e: UnsupportedOperationException) {
            // An UnsupportedOperationException is reported as code 0 with a destroyed-ad message;
            // any other throwable is wrapped with its cause, and in both cases onAdShowed is not
            // called.
            listener.onAdFailedToShow(ad, AdError(0, "The ad may have already been destroyed"))
            return
        } catch (e: Throwable) {
            listener.onAdFailedToShow(ad, ErrorWithCause(e.message ?: "The Native ad render failed", e))
            return
        }

        // Put the container back when it has no parent
        val containerParent = container.parent as? ViewGroup
        if (containerParent == null) {
            // A detached container goes into the parent's first child when that is a ViewGroup,
            // else into the parent; if it now sits in some other ViewGroup, that group's
            // background is made transparent instead.
            val content = parent.getChildAt(0) as? ViewGroup
            if (content != null) {
                content.addView(container)
            } else {
                parent.addView(container)
            }
        } else if (containerParent != parent) {
            containerParent.setBackgroundColor(Color.TRANSPARENT)
        }
        listener.onAdShowed(ad)
    }

    fun attachContainer(parent: CASNativeView) {
        // The container must have no parent here, since ViewGroup.addView throws for a child
        // already attached elsewhere.
        parent.addView(container)
    }

    fun bindContent(parent: CASNativeView, content: NativeAdContent?) {
        // Nothing can report while ads are switched; if the previous content's view is still
        // alive, its renderer unbinds that ad. Content that is not a NativeAdContentImpl, null
        // included, clears both fields without touching the views and leaves the flag set, so
        // nothing is reported.
        impressionTracked = true
        val state = renderState
        if (state != null) {
            val attachedView = state.helper.reference?.get()
            if (attachedView != null) {
                state.helper.reference = null
                attachedView.renderer.unbindAd(attachedView, state.ad)
            }
        }

        val impl = content as? NativeAdContentImpl
        if (impl == null) {
            renderState = null
            mediationAdContent = null
            return
        }
        renderState = impl

        bindAd(parent, impl.ad, impl.placement)
    }

    private fun bindAd(parent: CASNativeView, mad: MediationNativeAdContent, placement: Int) {
        // The previous ad is detached first, then click listeners are removed from the parent and
        // every clickable view, so handlers set up for the old ad are gone before the new one
        // renders.
        mediationAdContent?.let { unbindAd(parent, it) }
        mediationAdContent = mad

        // Remove all click listeners
        if (parent.hasOnClickListeners()) {
            parent.setOnClickListener(null)
        }
        for (view in parent.clickableViews) {
            if (view.hasOnClickListeners()) {
                view.setOnClickListener(null)
            }
        }

        // If the container is not a direct child, all of the parent's children are removed without
        // an immediate layout pass and a layout is requested; the container is then moved to be
        // the parent's only child.
        if (container.parent != parent) {
            parent.removeAllViewsInLayout()
            parent.requestLayout()
            AdViewUtils.removeFromParent(container)
            parent.addView(container)
        }

        // Each slot the parent has is filled with its text or hidden by NativeViewUtils; a slot
        // that is null is skipped.
        parent.headlineView?.setTextOrHide(mad.headline)
        parent.bodyView?.setTextOrHide(mad.body)
        parent.callToActionView?.setTextOrHide(mad.callToAction)
        parent.advertiserView?.setTextOrHide(mad.advertiser)
        parent.storeView?.setTextOrHide(mad.store)
        parent.priceView?.setTextOrHide(mad.price)
        parent.adLabelView?.setTextOrHide(mad.adLabel)
        parent.reviewCountView?.setTextOrHide(mad.reviewCount)

        parent.iconView?.let {
            // A description already set by the caller is kept; only a missing one gets the
            // default.
            if (it.contentDescription == null) {
                it.contentDescription = "Ads icon"
            }

            // Any earlier image request for this view is cancelled, but only on the main thread; a
            // failure is logged and binding continues.
            try {
                if (CASHandler.isMainThread()) {
                    ImageLoader.cancelRequest(it)
                }
            } catch (e: Throwable) {
                LogUtils.printWithStackTrace(": ", e, "Service: Failed to cancel load image", 6, "CAS.AI")
            }

            // Setting the drawable first clears the previous icon even when it is null. A ready
            // drawable wins; otherwise a non-empty iconUri is handed to ImageLoader, and with
            // neither the icon is gone.
            var iconDrawable = mad.icon
            it.setImageDrawable(iconDrawable)
            if (iconDrawable !== null) {
                it.visibility = View.VISIBLE
            } else {
                val iconUri = mad.iconUri
                if (iconUri == null || iconUri == Uri.EMPTY) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    ImageLoader.loadImage(iconUri, it)
                }
            }
        }

        var view = parent.adChoicesView
        // With no choices slot, a new CASChoicesView is created, stored on the parent and added to
        // the container.
        if (view === null) {
            view = CASChoicesView(parent.context)
            parent.adChoicesView = view
            container.addView(view)
        }
        // Placement picks the corner: 0 top-left, 2 bottom-right, 3 bottom-left, and 1 or any
        // other value top-right.
        val gravity = when (placement) {
            0 -> Gravity.TOP or Gravity.LEFT
            2 -> Gravity.BOTTOM or Gravity.RIGHT
            3 -> Gravity.BOTTOM or Gravity.LEFT
            else -> Gravity.TOP or Gravity.RIGHT
        }
        view.gravity = gravity

        try {
            // Old choices content is always removed; the view is made visible only when the ad
            // returns a content view, which is first detached from any earlier parent. Errors are
            // logged, not thrown.
            view.removeAllViews()
            mad.createAdChoicesContentView(view.context)?.let { choiceView ->
                AdViewUtils.removeFromParent(choiceView)
                view.addView(choiceView)
                view.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            LogUtils.printWithStackTrace(": ", e, "Service: Create Ad Choices Content View", 6, "CAS.AI")
        }

        val mediaView = parent.mediaView
        if (mediaView != null) {
            try {
                bindMediaView(mediaView, mad, parent)
            } catch (e: Throwable) {
                LogUtils.printWithStackTrace(": ", e, "Service: Create Ad Media View", 6, "CAS.AI")
            }
        }

        // Uses the renderer's adSize, not this class's field. Stars are dropped on small ads that
        // already show advertiser or store and visible media: a 320x50 size with a store name and
        // visible media gives 50 < 250 and 320 < 450, so the rating slot is hidden.
        var ratingValue = mad.starRating
        val size = parent.renderer.adSize
        if (size != null) {
            val height = size.height

            if (ratingValue != null
                && height < 250
                && size.width < 450
                && (mad.advertiser != null || mad.store != null)
                && parent.mediaView?.visibility == View.VISIBLE
            ) {
                ratingValue = null
            }
            // Only for heights under 50 is the body divider tied to body text: shown when there is
            // some, gone when body is null or empty.
            if (height < 50) {
                parent.findViewById<View?>(R.id.cas_native_body_divider)?.let {
                    it.visibility = if (mad.body.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
        // Accepts the SDK's NativeAdStarRating or a plain RatingBar; a slot of any other type is
        // only made visible.
        parent.starRatingView?.let {
            if (ratingValue === null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                if (it is NativeAdStarRating) {
                    it.setRating(ratingValue)
                } else if (it is RatingBar) {
                    it.rating = ratingValue.toFloat()
                }
            }
        }

        // Clearing the flag only after every slot is filled arms the single impression; a detached
        // parent reports later through attachView.
        impressionTracked = false
        if (parent.isAttachedToWindow) {
            trackImpression(parent)
        }
    }

    /**
     * Detaches only when the given ad is the bound one; the field is cleared before
     * onDetachFromView, so a throwing callback still leaves the ad unbound, and the error is only
     * logged.
     */
    internal fun unbindAd(parent: CASNativeView, mad: MediationNativeAdContent) {
        try {
            if (mediationAdContent === mad) {
                mediationAdContent = null
                mad.onDetachFromView(parent, container, parent)
            }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Native Ad View: Detach from view error" + LogUtils.stackTrace(": ", e))
        }
    }

    fun applyAdSize(parent: CASNativeView, adSize: AdSize) {
        // Applying an equal size again returns at once, keeping the current template and any bound
        // views. A first child other than the container also gets params derived from the parent's
        // params.
        if (this.adSize == adSize) return
        this.adSize = adSize
        val params = parent.layoutParams

        val content = parent.getChildAt(0)
        if (content != container && content != null) {
            val newParams = createContainerLayoutParams(params)
            content.layoutParams = newParams
        }

        val newParams = createContainerLayoutParams(params)
        container.layoutParams = newParams

        val height = adSize.height
        // Height buckets: below 50 small, 50–89 type 0, 90–199 type 1, 200 and up mrec. Types 0
        // and 1 inflate the same banner layout; only type 1 gets larger fonts, so height 100 gives
        // a 20 headline and 17 body, price and button text.
        val viewType = when {
            height < 50 -> 3
            height < 90 -> 0
            height < 200 -> 1
            else -> 2
        }
        val nativeLayout = when (viewType) {
            1 -> R.layout.cas_native_ad_banner_view
            2 -> R.layout.cas_native_ad_mrec_view
            3 -> R.layout.cas_native_ad_small_view
            else -> R.layout.cas_native_ad_banner_view
        }

        // The template replaces the container's children, and the parent's slot fields are
        // repointed at its views by id, replacing any caller-assigned views; an id the template
        // lacks leaves that slot null.
        container.removeAllViews()
        LayoutInflater.from(parent.context).inflate(nativeLayout, container, true)
        parent.setBackgroundColor(Color.WHITE)

        parent.adChoicesView = parent.findViewById(R.id.cas_native_ad_choices)
        parent.headlineView = parent.findViewById(R.id.cas_native_headline)
        parent.bodyView = parent.findViewById(R.id.cas_native_body)
        parent.callToActionView = (parent.findViewById(R.id.cas_native_cta) as Button?)?.apply {
            backgroundTintList = null
        }
        parent.priceView = parent.findViewById(R.id.cas_native_price)
        parent.adLabelView = parent.findViewById(R.id.cas_native_ad_badge)
        parent.advertiserView = parent.findViewById(R.id.cas_native_advertiser)
        parent.storeView = parent.findViewById(R.id.cas_native_store)
        parent.iconView = parent.findViewById(R.id.cas_native_icon)
        parent.mediaView = parent.findViewById(R.id.cas_native_media_content)
        parent.starRatingView = parent.findViewById(R.id.cas_native_rating)
        parent.reviewCountView = parent.findViewById(R.id.cas_native_reviews)

        // The mrec template fits media inside and leaves the icon alone; smaller templates make
        // the icon as wide as the ad is tall in pixels and crop the media.
        if (viewType == 2) {
            parent.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
        } else {
            parent.iconView?.let {
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
                it.layoutParams.apply {
                    width = adSize.heightPx(it.context)
                    it.layoutParams = this
                }
            }
            parent.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        }
        // Secondary labels get 17 on type 1 and 9 on every other type.
        val smallFontSize = if (viewType == 1) {
            parent.headlineView?.setTextSize(20f)
            17f
        } else {
            9f
        }

        if (viewType == 1) {
            parent.priceView?.setTextSize(17f)
            parent.bodyView?.setTextSize(17f)
            parent.callToActionView?.let {
                it.setTextSize(17f)
                val density = parent.context.resources.displayMetrics.density
                // The button is capped at 160 dp in pixels, rounded by adding 0.5 before
                // truncating: density 2.0 gives 320 px, density 1.5 gives 240 px.
                it.maxWidth = (160 * density + 0.5f).toInt()
            }
        }
        parent.adLabelView?.setTextSize(smallFontSize)
        parent.advertiserView?.setTextSize(smallFontSize)
        parent.storeView?.setTextSize(smallFontSize)
        parent.reviewCountView?.setTextSize(smallFontSize)
    }

    private fun createContainerLayoutParams(
        params: ViewGroup.LayoutParams?
    ): FrameLayout.LayoutParams = if (params === null) {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    } else {
        val width = if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            adSize?.widthPx(container.context) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        val height = if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            adSize?.heightPx(container.context) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        FrameLayout.LayoutParams(width, height)
    }

    companion object {
        /** Marks the native view selected, posted 2 s after it is attached. */
        @JvmStatic
        fun setViewSelected(view: CASNativeView) {
            view.isSelected = true
        }
    }
}

/**
 * Lets each bind line in bindAd call the shared NativeViewUtils helper directly on its slot view.
 */
private fun TextView.setTextOrHide(text: String?) = NativeViewUtils.setTextOrHide(this, text)
