package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.internal.content.nativead.NativeViewUtils
import kotlin.math.min

/**
 * Holds the network's media view (an image or a video). With a known aspect ratio (width over
 * height) its height follows its width.
 */
class CASMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scaleType = ImageView.ScaleType.CENTER_CROP
    private var aspectRatio = 0f

    val imageScaleType: ImageView.ScaleType
        get() = scaleType

    fun setImageScaleType(type: ImageView.ScaleType) {
        scaleType = type
        (getChildAt(0) as? ImageView)?.scaleType = type
    }

    fun setAspectRatio(ratio: Float) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    init {
        NativeViewUtils.addEditModePlaceholder(this, context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A fixed height, an unknown ratio or an unbounded width keep the usual measuring.
        if (aspectRatio <= 0f || heightMode == MeasureSpec.EXACTLY
            || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0
        ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // 16:9 in 320 px gives 180 px, capped by an AT_MOST height.
        var height = (width / aspectRatio + 0.5f).toInt()
        if (heightMode == MeasureSpec.AT_MOST) height = min(height, MeasureSpec.getSize(heightMeasureSpec))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
