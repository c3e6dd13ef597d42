/*
 * Carries native options for mediation: where the ad choices mark goes and whether video starts
 * muted. bindRequest copies these from another request, and a success is routed into onAdLoaded
 * with no first argument.
 */
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import ads.AdSize

internal open class NativeAdRequest(format: AdFormat, adUnitId: String) : AbstractAdRequest(format, adUnitId),
    MediationNativeAdRequest {

    constructor(adUnitId: String) : this(AdFormat.NATIVE, adUnitId)

    /**
     * Starts at 1 until bindRequest copies a native request's value.
     */
    final override var adChoicesPlacement: Int = 1

    final override var isStartVideoMuted: Boolean = true

    final override fun setVideoMuted(muted: Boolean) {
        isStartVideoMuted = muted
    }

    /**
     * Left empty, so an ad size set on this request has no effect.
     */
    override fun setAdSize(value: AdSize) {
        // Native requests do not use an ad size
    }

    final override fun onSuccess(ad: MediationNativeAdContent) {
        onAdLoaded(null, ad)
    }

    /**
     * A native request copies both options and a screen request copies only the muted flag. Any
     * other type leaves both unchanged.
     */
    override fun bindRequest(request: MediationAdUnitRequest) {
        if (request is MediationNativeAdRequest) {
            adChoicesPlacement = request.adChoicesPlacement
            isStartVideoMuted = request.isStartVideoMuted
        }
        else if (request is MediationScreenAdRequest) {
            isStartVideoMuted = request.isStartVideoMuted
        }
    }

}
