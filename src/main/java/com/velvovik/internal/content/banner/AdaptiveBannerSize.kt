package com.velvovik.internal.content.banner

import android.content.Context
import ads.AdSize

/** The SDK's own adaptive banner sizing. */
object AdaptiveBannerSize {
    /**
     * An adaptive banner as wide as [maxWidthDp] (the screen width when it is not positive or
     * wider), 32 dp high on screens up to 400 dp high, 50 dp up to 720 dp, else 90 dp.
     */
    @JvmStatic
    fun of(context: Context, maxWidthDp: Int): AdSize {
        val metrics = context.resources.displayMetrics
        val screenWidth = (metrics.widthPixels / metrics.density).toInt()
        val screenHeight = (metrics.heightPixels / metrics.density).toInt()
        val width = if (maxWidthDp in 1 until screenWidth) maxWidthDp else screenWidth
        val height = when {
            screenHeight <= 400 -> 32
            screenHeight <= 720 -> 50
            else -> 90
        }
        return AdSize(width, height, 2)
    }
}
