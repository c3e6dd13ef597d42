package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/** Holds the network's AdChoices view in a corner of the native ad; gravity picks the corner. */
class CASChoicesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var gravity: Int = Gravity.TOP or Gravity.RIGHT
        set(value) {
            field = value
            (layoutParams as? FrameLayout.LayoutParams)?.let {
                it.gravity = value
                layoutParams = it
            }
        }

    init {
        // Made in code it wraps its content; a layout file gives its own parameters.
        if (attrs == null) {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity
            )
        }
    }
}
