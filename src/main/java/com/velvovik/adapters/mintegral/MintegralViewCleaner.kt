package com.velvovik.adapters.mintegral

import android.view.View
import android.view.ViewGroup

/**
 * Holds a Mintegral ad view until it is cleaned: clean detaches the view from its parent once and
 * drops the reference.
 */
class MintegralViewCleaner(view: View?) {

    private var view: View? = view

    companion object {

        @JvmStatic
        fun clean(cleaner: MintegralViewCleaner) {
            val view = cleaner.view ?: return
            cleaner.view = null
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
}
