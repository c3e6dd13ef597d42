/*
 * Holds a width and height and draws drawables vertically centred within that height. measure sets
 * both fields from a MeasureSpec. drawInBounds stretches a drawable between given left and right
 * edges, while drawCentered centres it on an x position. drawWithLabel draws a drawable, then
 * writes a count into a label drawable and draws that centred on the same spot. Height must be
 * set, by a constructor or measure, before drawing, since every vertical bound derives from it.
 */
package view

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import badge.LabelDrawable

class MeasuredBox {
    var width = 0
    var height = 0

    constructor() {
        // Starts with width 0 and the same height that measure assigns for UNSPECIFIED.
        height = 0x8000
    }

    constructor(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    // Leaves both dimensions at zero.
    constructor(ignored: Int)

    fun measure(spec: Int) {
        val mode = View.MeasureSpec.getMode(spec)
        val specSize = View.MeasureSpec.getSize(spec)

        // For example, EXACTLY with size 100 gives width 100 and height 100, while AT_MOST with
        // size 100 gives width 0 and height 100. Any other mode leaves both fields unchanged.
        when (mode) {
            View.MeasureSpec.AT_MOST -> {
                width = 0
                height = specSize
            }

            View.MeasureSpec.EXACTLY -> {
                width = specSize
                height = specSize
            }

            View.MeasureSpec.UNSPECIFIED -> {
                width = 0
                height = 0x8000
            }

            else -> {}
        }
    }

    fun drawInBounds(
        canvas: Canvas,
        drawable: Drawable?,
        left: Int,
        right: Int,
    ) {
        if (drawable == null) return

        // Integer halving centres the drawable vertically. With height 40 and intrinsic height 17,
        // top is 12 and bottom 28, so odd heights are drawn one pixel shorter.
        drawable.setBounds(
            left,
            height / 2 - drawable.intrinsicHeight / 2,
            right,
            height / 2 + drawable.intrinsicHeight / 2
        )
        drawable.draw(canvas)
    }

    fun drawWithLabel(
        canvas: Canvas,
        centerX: Int,
        drawable: Drawable?,
        count: Int,
        labelDrawable: LabelDrawable?,
    ) {
        drawCentered(canvas, drawable, centerX)
        if (labelDrawable == null) return

        // The count is rendered as decimal text. The text is placed at half its measured width and
        // half the height of its bounds before the label is redrawn.
        val label = count.toString()
        val badge = labelDrawable.label

        val textRect = badge.bounds
        // The text is set before measuring. getTextBounds writes into textRect, which is
        // badge.bounds, so the height read below reflects the new text.
        badge.text = label
        val paint = badge.paint
        paint.getTextBounds(label, 0, label.length, textRect)
        val width = paint.measureText(badge.text)
        badge.textX = width / 2.0f
        badge.textY = badge.bounds.height() / 2.0f

        // The label is invalidated after its text and position change and before it is drawn.
        labelDrawable.invalidateSelf()
        drawCentered(canvas, labelDrawable, centerX)
    }

    fun drawCentered(
        canvas: Canvas,
        drawable: Drawable?,
        centerX: Int,
    ) {
        if (drawable == null) return

        // Horizontal bounds use the same integer halving as the vertical ones, so an odd intrinsic
        // width also loses one pixel.
        val halfWidth = drawable.intrinsicWidth / 2
        val top = height / 2 - drawable.intrinsicHeight / 2
        val bottom = height / 2 + drawable.intrinsicHeight / 2
        drawable.setBounds(centerX - halfWidth, top, centerX + halfWidth, bottom)
        drawable.draw(canvas)
    }
}
