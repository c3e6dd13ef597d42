package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velvovik.internal.content.banner.BannerAdController
import com.velvovik.sdk.AdFormat

/** A banner ad view; its controller loads the ad, renders it inside and refreshes it. */
class CASBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    casId: String = ""
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, casId: String) : this(context, null, 0, casId)

    private val controller = BannerAdController(context, this, casId, attrs, defStyleAttr)

    /** Loads a banner of the view's size; an empty CAS ID takes the manager's. */
    fun loadAd() {
        controller.loadAd(AdFormat.BANNER)
    }
}
