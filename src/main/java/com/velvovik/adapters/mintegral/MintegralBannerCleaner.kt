package com.velvovik.adapters.mintegral

import android.view.ViewGroup
import com.mbridge.msdk.out.MBBannerView

/**
 * Disposes a Mintegral banner: the view leaves its parent and is released.
 */
object MintegralBannerCleaner {

    @JvmStatic
    fun clean(view: MBBannerView) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.release()
    }
}
