package com.velvovik.internal

import ads.AdSize
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * Layout helpers for banner views.
 */
object ViewUtils {

    @JvmStatic
    fun removeFromParent(view: View?) = AdViewUtils.removeFromParent(view)

    @JvmStatic
    fun detachFromParent(view: View?) = AdViewUtils.removeFromParent(view)

    /**
     * The fixed size in pixels, centred. Size id 2 (medium rectangle) keeps its height too.
     */
    @JvmStatic
    fun createLayoutParams(size: AdSize, context: Context, sizeId: Int): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(size.widthPx(context), size.heightPx(context), Gravity.CENTER)

    /**
     * Adaptive banners fill the width, with the size's height.
     */
    @JvmStatic
    fun createAdaptiveLayoutParams(size: AdSize, context: Context): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size.heightPx(context), Gravity.CENTER)
}
