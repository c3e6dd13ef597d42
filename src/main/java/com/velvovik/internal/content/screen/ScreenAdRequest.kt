/*
 * Holds the load parameters and callback slots for one screen ad; the controller keeps its content
 * callback, listener and mute choice here, and one implementation answers the interstitial,
 * app-open and rewarded mediation request interfaces.
 */
package com.velvovik.internal.content.screen

import ads.AdListener
import ads.AdSize
import ads.ContentListener

import sdk.CAS

import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.screen.ScreenAdContentCallback

internal class ScreenAdRequest(format: AdFormat, casId: String) :
    AbstractAdRequest(format, casId),
    MediationInterstitialAdRequest,
    MediationAppOpenAdRequest,
    MediationRewardedAdRequest {
    var contentCallback: ScreenAdContentCallback? = null

    var adListener: AdListener? = null

    var contentListener: ContentListener? = null

    var _isVideoMuted: Boolean? = null

    /**
     * An explicit setVideoMuted choice wins; otherwise the global muted-sounds setting applies.
     */
    override val isStartVideoMuted: Boolean
        get() = _isVideoMuted ?: CAS.settings.mutedAdSounds

    override fun onSuccess(ad: MediationScreenAd) {
        onAdLoaded(null, ad)
    }

    /**
     * Always reads 0 and ignores writes; setAdSize likewise does nothing.
     */
    override var adChoicesPlacement: Int get() = 0; set(_) {}

    override fun setAdSize(value: AdSize) {}

    override fun setVideoMuted(muted: Boolean) {
        _isVideoMuted = muted
    }

    /**
     * Copies only the mute override, and only from another ScreenAdRequest, even when that
     * override is null.
     */
    override fun bindRequest(request: MediationAdUnitRequest) {
        if (request is ScreenAdRequest) {
            _isVideoMuted = request._isVideoMuted
        }
    }
}
