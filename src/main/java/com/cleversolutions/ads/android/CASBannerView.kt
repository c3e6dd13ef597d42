package com.cleversolutions.ads.android

import ads.AdSize
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdLoadCallback
import com.velvovik.internal.content.banner.BannerAdController
import com.velvovik.sdk.AdFormat

/**
 * A banner ad view; its controller loads the ad, renders it inside and refreshes it. The size
 * comes from the layout's bannerSize attribute or from [size].
 */
class CASBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    casId: String = ""
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, casId: String) : this(context, null, 0, casId)

    internal val controller = BannerAdController(context, this, casId, attrs, defStyleAttr)

    /** Told when a banner is shown in the view, and when a load fails. */
    var adListener: AdLoadCallback? = null

    var size: AdSize
        get() = controller.adSize
        set(value) {
            controller.adSize = value
        }

    /**
     * Seconds between refreshes while the banner is on screen: below 5 turns the refresh off, -1
     * (the default) follows the settings' banner refresh, and an interval from the remote
     * configuration wins over this one.
     */
    var refreshInterval: Int
        get() = controller.refreshInterval
        set(value) {
            controller.setRefreshInterval(value)
        }

    /** Loads a banner of the view's size; an empty CAS ID takes the manager's. */
    fun loadAd() {
        controller.loadAd(AdFormat.BANNER)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The refresh counts only while the window shows the banner.
        if (visibility == View.VISIBLE) controller.refreshTask.resume(controller)
        else controller.refreshTask.cancelJob()
    }

    override fun onDetachedFromWindow() {
        controller.refreshTask.cancelJob()
        super.onDetachedFromWindow()
    }
}
