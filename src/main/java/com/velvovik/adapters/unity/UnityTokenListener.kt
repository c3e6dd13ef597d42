/*
 * Bridges Unity's token callback to a mediation signal request. A non-null token is reported as
 * success, and a null token as a failure with code 0 and no message.
 */
package com.velvovik.adapters.unity

import ads.AdError

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.unity3d.ads.IUnityAdsTokenListener

internal class UnityTokenListener(private val tokenRequest: MediationAdSignalRequest) : IUnityAdsTokenListener {

    override fun onUnityAdsTokenReady(token: String?) {
        if (token == null) {
            tokenRequest.onFailure(AdError(0, null))
        } else {
            tokenRequest.onSuccess(token)
        }
    }

}
