package com.velvovik.internal.services

import android.util.Log
import com.velvovik.mediation.core.MediationAd

/**
 * Hands an ad to a callback on the thread the dispatch is posted to; a throwing callback is
 * logged.
 */
class AdCallbackDispatcher(private val callback: (MediationAd) -> Unit) {

    companion object {
        @JvmStatic
        fun dispatchAd(dispatcher: AdCallbackDispatcher, ad: MediationAd) {
            try {
                dispatcher.callback(ad)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Service: Ad callback failed: $e")
            }
        }
    }
}
