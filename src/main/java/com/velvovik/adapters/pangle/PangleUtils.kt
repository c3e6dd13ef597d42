/*
 * Helpers shared by the Pangle loaders: passing user data to PAGConfig, choosing a PAGBannerSize,
 * and mapping Pangle error codes to AdError.
 */
package com.velvovik.adapters.pangle

import ads.AdError
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest

internal fun MediationAdRequest.applyUserData() {
    getParameter("pag_config_user_data")?.let {
        PAGConfig.setUserData(it.toString())
    }
}

internal fun MediationBannerAdRequest.getBannerSize(): PAGBannerSize {
    return when {
        // Adaptive sizes use the width only and inline sizes use width and height. Fixed sizes are
        // picked by adSizeId: 1 gives 728x90, 2 gives 300x250, and any other id gives 320x50.
        adSize.isAdaptive -> PAGBannerSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            getContext(),
            adSize.width
        )
        adSize.isInline -> PAGBannerSize.getInlineAdaptiveBannerAdSize(
            adSize.width,
            adSize.height
        )
        else -> when (adSizeId) {
            1 -> PAGBannerSize.BANNER_W_728_H_90
            2 -> PAGBannerSize.BANNER_W_300_H_250
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
    }
}

internal fun Int.toAdError(message: String?): AdError {
    return when (this) {
        -16, 20_001 -> AdError.NO_FILL
        -11 -> AdError.EXPIRED
        -2 -> AdError.NO_CONNECTION
        601, 602 -> AdError.NO_CONNECTION
        10000 -> AdError.NOT_INITIALIZED
        in 40_000 until 40_035 -> {
            AdError(10, message)
        }
        else -> {
            // Unmapped codes keep the code in the text: message "x" with code 500 gives "x Code:
            // 500", and a null message gives "null Code: 500".
            AdError(0, "$message Code: $this")
        }
    }
}
