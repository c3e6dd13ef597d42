/*
 * Extends IronSource's banner layout so it takes its activity from a ContextService. It can also
 * report itself invisible on demand through a public flag.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect

import com.velvovik.mediation.ContextService
import com.ironsource.mediationsdk.IronSourceBannerLayout

internal class BannerLayout(contextService: ContextService) :
    IronSourceBannerLayout(contextService.getContext()) {

    private val contextService = contextService
    /**
     * Read on every getGlobalVisibleRect call, so a change takes effect at the next visibility
     * query.
     */
    var flagToDisableAutoRefreshByISMediation = false

    override fun getActivity(): Activity? {
        return contextService.getActivityOrNull()
    }

    /**
     * Builds a fresh BannerLayout on the same ContextService with the same size and placement
     * name, so the copy keeps these overrides.
     */
    override fun b(): IronSourceBannerLayout {
        val bannerLayout = BannerLayout(contextService)
        bannerLayout.setBannerSize(size)
        bannerLayout.setPlacementName(placementName)
        return bannerLayout
    }

    // While the flag is set the layout reports itself as not visible
    override fun getGlobalVisibleRect(rect: Rect?, point: Point?): Boolean {
        if (flagToDisableAutoRefreshByISMediation)
            return false
        else
            return super.getGlobalVisibleRect(rect, point)
    }
}
