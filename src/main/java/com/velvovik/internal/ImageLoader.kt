/*
 * Loads images into an ImageView with Glide, tied to the view's lifecycle; cancelRequest clears
 * the view's pending load.
 */
package com.velvovik.internal

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads native ad images with Glide.
 */
object ImageLoader {

    @JvmStatic
    fun loadImage(uri: Uri, view: ImageView) {
        Glide.with(view).load(uri).into(view)
    }

    fun cancelRequest(view: ImageView) {
        Glide.with(view).clear(view)
    }
}
