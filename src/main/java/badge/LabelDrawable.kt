package badge

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.math.ceil

/**
 * A count badge: draws the text of [label] centred in its bounds.
 */
open class LabelDrawable : Drawable() {
    val label = Label()

    /**
     * The text and how it is placed: [textX] and [textY] are half its width and half its height.
     */
    class Label {
        val bounds = Rect()
        var text = ""
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var textX = 0f
        var textY = 0f
    }

    override fun getIntrinsicWidth(): Int = ceil(label.paint.measureText(label.text)).toInt()

    override fun getIntrinsicHeight(): Int = label.bounds.height()

    override fun draw(canvas: Canvas) {
        canvas.drawText(label.text, bounds.exactCenterX() - label.textX, bounds.exactCenterY() + label.textY, label.paint)
    }

    override fun setAlpha(alpha: Int) {
        label.paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        label.paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
