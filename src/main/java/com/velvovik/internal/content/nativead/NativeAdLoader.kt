/*
 * Loads native ads and passes each one to the content callback, wrapped with an impression record
 * built from the request. pendingRequests holds how many loads remain. A load that ends without an
 * error lowers it by one and, while it stays above zero, resets the loader and posts another load.
 * An error clears the queue. Both paths end by reporting to the request.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import android.util.Log
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.content.BaseAdLoader
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.nativead.NativeAdContentCallback
import sdk.CAS
import ads.AdError

internal class NativeAdLoader(
    context: Context,
    adUnitId: String,
    private val contentCallback: NativeAdContentCallback
) : BaseAdLoader(context, NativeAdRequest(adUnitId)) {

    var pendingRequests: Int = 0

    /**
     * Copied into each content ad when it is built, so a later change does not reach ads already
     * delivered.
     */
    var impressionListener: OnAdImpressionListener? = null

    override fun handleFailure(error: AdError) {
        contentCallback.onNativeAdFailedToLoad(error)
    }

    override fun onAdReady(ad: MediationAd) {
        // Throws ClassCastException if the mediation ad is not native content.
        ad as MediationNativeAdContent
        val request = request as NativeAdRequest
        val impression = AdImpression(
            ad, AdFormat.NATIVE, request.casId, request.getElapsedMillis(), 0
        )
        val contentAd = NativeAdContentImpl(
            ad, contentCallback, impression, request.adChoicesPlacement
        )
        contentAd.impressionListener = impressionListener
        contentCallback.onNativeAdLoaded(contentAd, contentAd.impression)
    }

    override fun onLoadError(error: AdError?) {
        if (error == null) {
            pendingRequests -= 1
        } else {
            pendingRequests = 0
        }
        // Example: starting at 3, a clean finish leaves 2 and loads again, 1 loads again, and at 0
        // the request is reported with a null error.
        if (pendingRequests > 0) {
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG, "CAS.AI", "${getLogTag()}: Requests left in the queue: $pendingRequests"
            )
            // Clears the finished state before queuing the next load.
            loaded = false
            loadStep = 0
            postLoadTask()
        } else request.reportToMainAdapter(error)
    }
}
