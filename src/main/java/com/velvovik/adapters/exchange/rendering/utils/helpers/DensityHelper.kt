/*
 * Converts dp to pixels: dp times screen density, rounded to the nearest integer.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers

import android.content.Context
import kotlin.math.roundToInt

object DensityHelper {

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }
}
