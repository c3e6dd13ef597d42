package ads

import android.content.Context

/**
 * A banner size in dp. mode 0 is a fixed size, 2 an adaptive banner, 3 an inline adaptive banner
 * limited to [height].
 */
class AdSize(val width: Int, val height: Int, val mode: Int) {

    val isAdaptive: Boolean
        get() = mode == 2

    val isInline: Boolean
        get() = mode == 3

    fun widthPx(context: Context): Int = (width * context.resources.displayMetrics.density + 0.5f).toInt()

    fun heightPx(context: Context): Int = (height * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The fixed size of the same width and height, so an adaptive size compares with the constants. */
    fun normalized(): AdSize = if (mode == 0) this else AdSize(width, height, 0)

    override fun equals(other: Any?): Boolean =
        other is AdSize && other.width == width && other.height == height && other.mode == mode

    override fun hashCode(): Int = (width * 31 + height) * 31 + mode

    override fun toString(): String = "(${width}x$height" + when (mode) {
        2 -> " Adaptive)"
        3 -> " Inline)"
        else -> ")"
    }

    companion object {
        @JvmField val BANNER = AdSize(320, 50, 0)
        @JvmField val LEADERBOARD = AdSize(728, 90, 0)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250, 0)
    }
}
