package com.velvovik.internal.services

import android.content.Context
import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat

/**
 * Counts the app's ad events by type (0 request, 2 loaded, 3 impression, 4 click, 5 reward) and
 * format in the preferences of this CAS id. The remote collectAnalytics bits choose the types.
 */
class AppData(private val casId: String) : ConfigListener {

    /**
     * Bit n collects event type n; the default 12 collects loads and impressions.
     */
    @Volatile
    var collectMask = 12

    override fun onConfigApplied(adapter: MainAdAdapter) {
        collectMask = adapter.remoteConfig.collectAnalytics
    }

    fun record(type: Int, format: AdFormat, ad: MediationAd?) {
        if (collectMask and (1 shl type) == 0) return
        val app = ServiceLocator.contextService.appContext ?: return
        try {
            val prefs = app.getSharedPreferences("cas_app_data_$casId", Context.MODE_PRIVATE)
            val key = "${type}_${format.label}"
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
        } catch (e: Throwable) {
            android.util.Log.println(android.util.Log.ERROR, "CAS.AI", "Service: Save app data failed: $e")
        }
    }
}
