/*
 * Wraps CAS native content as a MAX native ad. View preparation runs on the main thread, the
 * container is not clickable, and interaction is accepted without registering the given clickable
 * views.
 */
package com.velvovik.adapters.applovin.wrapper

import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent

internal class AppLovinNativeAdWrapper(
    val content: MediationNativeAdContent, builder: MaxNativeAd.Builder
) : MaxNativeAd(builder) {

    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
        return true
    }

    override fun isContainerClickable(): Boolean {
        return false
    }

    override fun prepareForInteraction(clickableViews: MutableList<View>?, container: ViewGroup?): Boolean {
        return true
    }
}
