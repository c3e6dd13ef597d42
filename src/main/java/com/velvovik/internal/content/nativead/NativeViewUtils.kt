/*
 * Fills the asset views of a native ad layout from a MediationNativeAdContent. setTextOrHide and
 * bindMediaView both hide a view when there is nothing to show, so an empty asset leaves no blank
 * space. bindMediaView uses the ad size of the bound CASNativeView to decide whether media fits at
 * all, before it asks the ad for a media view. addEditModePlaceholder fills a CASMediaView with a
 * labeled colored box, and only in the layout editor.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASMediaView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdAssetViews

object NativeViewUtils {
    @JvmStatic
    fun setTextOrHide(view: TextView, text: String?) {
        // Drops any earlier click listener, so the text view does not keep a handler from a
        // previous bind.
        if (view.hasOnClickListeners()) {
            view.setOnClickListener(null)
        }
        view.text = text
        // Null and empty text both hide the view with GONE, so it takes no layout space.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun addEditModePlaceholder(view: CASMediaView, context: Context) {
        // Only in the layout editor preview.
        if (view.isInEditMode) {
            val mock = TextView(context)
            mock.setBackgroundColor(Color.rgb(0, 196, 147))
            mock.setTextColor(Color.BLACK)
            mock.text = "CAS Media View"
            mock.gravity = Gravity.CENTER
            view.addView(mock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    @JvmStatic
    fun bindMediaView(
        mediaView: CASMediaView,
        source: MediationNativeAdContent,
        assets: NativeAdAssetViews
    ) {
        // Old media is removed first, so a reused layout never shows the previous ad's content,
        // even on the early returns below.
        mediaView.removeAllViews()
        if (assets is CASNativeView) {
            // The size check applies only to a CASNativeView with a known ad size height; other
            // asset holders go straight to creating the media view.
            assets.renderer.adSize?.height?.let { originHeight ->
                if (originHeight < source.mediaContentHeightRequired) {
                    // A height below the ad's mediaContentHeightRequired hides the slot; for
                    // example, a height of 100 with 120 required returns here without creating
                    // media content.
                    mediaView.visibility = View.GONE
                    return
                } else if (originHeight > 300) {
                    mediaView.layoutParams?.let { layoutParams ->
                        layoutParams.width = if (mediaView.imageScaleType == ImageView.ScaleType.CENTER_CROP) {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        // Reassigning the params makes the view take the changed width.
                        mediaView.layoutParams = layoutParams
                    }
                }
            }
        }

        val mediaContentView = source.createMediaContentView(mediaView.context)
        // When the source gives no media view, the slot is hidden; the reason is logged only in
        // debug mode and only when the source has a listener.
        if (mediaContentView == null) {
            mediaView.visibility = View.GONE
            if (ServiceLocator.debugMode) {
                val listener: DebugUnit? = source.listener
                if (listener != null) {
                    Log.println(Log.INFO, "CAS.AI", "${listener.getLogTag()}: MediaContentView is null")
                }
            }
            return
        }
        // A View can have only one parent, so the media view is detached from any earlier
        // container before it is added here.
        ViewUtils.detachFromParent(mediaContentView)
        // An aspect ratio of 0 falls back to 16/9, about 1.78, so the media view still gets a
        // usable height.
        mediaView.setAspectRatio(source.mediaContentAspectRatio.takeIf {
            it != 0f
        } ?: (16f/9))
        (mediaContentView as? ImageView)?.scaleType = mediaView.imageScaleType
        mediaView.addView(mediaContentView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        mediaView.visibility = View.VISIBLE
    }
}
