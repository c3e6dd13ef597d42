/*
 * Draws a row of five stars and fills them up to a rating. setRating clamps the value, updates the
 * accessibility text and asks for a redraw. onMeasure asks for room for five 12dp stars. onDraw
 * fits the stars into the padded area and draws each one in grey from the shared star Path that
 * buildStar rebuilds, then paints the amber fill clipped to the part of that star that is filled.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Five stars filled up to the ad's rating (0 to 5). */
class NativeAdStarRating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Kept within 0 to 5 by setRating, so onDraw never fills more than five stars or fills with a
     * negative fraction.
     */
    private var rating = 0.0
    private val star = Path()
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 179, 0) }

    fun setRating(value: Double) {
        rating = value.coerceIn(0.0, 5.0)
        contentDescription = "Rating $rating"
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wraps to five 12dp stars.
        val starPx = (12 * resources.displayMetrics.density + 0.5f).toInt()
        // resolveSize keeps the wrap size unless the parent's spec is exact or smaller, so a fixed
        // layout size overrides the 12dp stars.
        setMeasuredDimension(
            resolveSize(starPx * 5 + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(starPx + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // Each star is a square cell whose side is the smaller of a fifth of the width and the
        // full height. With a content area of 100x30 px the side is min(20, 30) = 20, so the stars
        // are 20 px wide and centred vertically.
        val size = min(w / 5f, h)
        // With no room left after padding, nothing is drawn.
        if (size <= 0f) return
        for (i in 0 until 5) {
            val left = paddingLeft + i * size
            buildStar(left + size / 2f, paddingTop + h / 2f, size / 2f)
            canvas.drawPath(star, emptyPaint)
            // A rating of 3.5 fills three stars and half of the fourth.
            val fill = (rating - i).coerceIn(0.0, 1.0).toFloat()
            if (fill > 0f) {
                canvas.save()
                // The clip keeps the left part of the star's cell, fill times the side wide, so a
                // fill of 0.5 with a side of 20 paints the left 10 px.
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + h)
                canvas.drawPath(star, fillPaint)
                canvas.restore()
            }
        }
    }

    /**
     * Rebuilds the shared Path as ten points that alternate between the outer radius and 0.45 of
     * it, 36 degrees apart. The first point sits at -90 degrees, which is straight above the
     * centre at (cx, cy - outer), so the star points up.
     */
    private fun buildStar(cx: Float, cy: Float, outer: Float) {
        star.reset()
        val inner = outer * 0.45f
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) outer else inner
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (k == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }
}
