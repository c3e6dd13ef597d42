package com.velvovik.adapters.vungle

import android.view.ViewGroup
import com.vungle.ads.VungleBannerView

/**
 * Disposes a Vungle banner: the view leaves its parent and its ad is finished.
 */
object VungleBannerCleaner {

    @JvmStatic
    fun clean(view: VungleBannerView) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.finishAd()
    }
}
