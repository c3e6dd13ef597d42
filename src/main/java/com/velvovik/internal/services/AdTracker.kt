package com.velvovik.internal.services

import android.util.Log
import com.velvovik.mediation.core.MediationAd

/**
 * Counts the ads of this session: loaded, shown, and released without being shown. Debug logs
 * print the counts.
 */
class AdTracker {

    @Volatile
    var loaded = 0
        private set

    @Volatile
    var shown = 0
        private set

    @Volatile
    var released = 0
        private set

    @Synchronized
    fun trackLoaded(ad: MediationAd) {
        loaded++
    }

    @Synchronized
    fun trackShown(ad: MediationAd) {
        shown++
        if (sdk.CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Service: Ads loaded $loaded, shown $shown, released $released")
        }
    }

    /**
     * A loaded ad handed back unused, e.g. a native ad destroyed before its impression.
     */
    @Synchronized
    fun release(ad: MediationAd) {
        released++
    }
}
