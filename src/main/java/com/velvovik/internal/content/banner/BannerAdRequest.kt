/*
 * Carries the banner size for a mediated request and keeps three linked values in step: size, the
 * numeric sizeId and the request format. setAdSize derives the id and format from a new size.
 * bindRequest copies the size and id from another banner request, and accepts matches banner
 * requests by equal size.
 */
package com.velvovik.internal.content.banner

import ads.AdSize

import android.view.ViewGroup

import com.velvovik.internal.ViewUtils
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat

internal open class BannerAdRequest(format: AdFormat, casId: String) :
    NativeAdRequest(format, casId), MediationBannerAdRequest {

    /**
     * Declared before size because size's initializer reads it: MEDIUM_RECTANGLE and NATIVE start
     * at 2, every other format at 0.
     */
    var sizeId = if (format == AdFormat.MEDIUM_RECTANGLE || format == AdFormat.NATIVE)
        2
    else 0

    var size: AdSize = if (sizeId == 2) AdSize.MEDIUM_RECTANGLE
    else AdSize.BANNER

    final override fun createAdLayout(): ViewGroup.LayoutParams {
        return ViewUtils.createLayoutParams(size, context, sizeId)
    }

    final override fun createAdaptiveAdLayout(): ViewGroup.LayoutParams {
        return ViewUtils.createAdaptiveLayoutParams(size, context)
    }

    final override val adSizeId: Int
        get() = sizeId

    final override fun onSuccess(ad: MediationBannerAd) {
        onAdLoaded(null, ad)
    }

    final override val adSize: AdSize
        get() = size

    /**
     * Setting an equal size changes nothing. Example: a non-inline LEADERBOARD gives sizeId 1 and
     * format BANNER, while an inline size keeps its id but switches the format to INLINE_BANNER.
     */
    final override fun setAdSize(value: AdSize) {
            if (size != value) {
                size = value
                sizeId = when (value.normalized()) {
                    AdSize.BANNER -> 0
                    AdSize.LEADERBOARD -> 1
                    AdSize.MEDIUM_RECTANGLE -> 2
                    else -> 3
                }
                // A NATIVE request keeps its format whatever size is set.
                if (format != AdFormat.NATIVE) {
                    format = when {
                        value.isInline -> AdFormat.INLINE_BANNER
                        sizeId == 2 -> AdFormat.MEDIUM_RECTANGLE
                        else -> AdFormat.BANNER
                    }
                }
            }
        }

    /**
     * Non-banner requests never match. Banner requests match only when their adSize equals this
     * size.
     */
    final override fun accepts(request: AbstractAdRequest): Boolean {
        return if (request is MediationBannerAdRequest) request.adSize == size
        else false
    }

    /**
     * Size and id are copied directly, without setAdSize, so the format is not recalculated.
     */
    final override fun bindRequest(request: MediationAdUnitRequest) {
        super.bindRequest(request)
        if (request is MediationBannerAdRequest) {
            size = request.adSize
            sizeId = request.adSizeId
        }
    }
}
