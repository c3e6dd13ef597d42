package units

import kotlin.math.roundToInt

object DisplayUnits {
    /** A dp size rounded to whole dp. */
    @JvmStatic
    fun roundDp(dp: Float): Float = dp.roundToInt().toFloat()
}
