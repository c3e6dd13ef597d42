package com.velvovik.internal.services

import android.content.Context
import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter

/**
 * The A/B test the settings server put this app in, with the flags it turns on: 0x80 analytics
 * revenue, 0x100 AppsFlyer revenue, 0x200 the CPM scale, 0x400 and 0x800 revenue bundles, 0x1000
 * Tenjin impressions.
 */
class AbTestInfo : ConfigListener {

    @Volatile
    var abTestGroup: String? = null

    @Volatile
    var flags = 0

    @Volatile
    var scale = 1.0f

    /**
     * The event name of revenue reports.
     */
    var analyticsKey: String? = null

    /**
     * Revenue collected into a bundle, in round(cpm * 1000) units, kept across sessions.
     */
    @Volatile
    var impressionRevenueBundle = 0L

    override fun onConfigApplied(adapter: MainAdAdapter) {
        ServiceLocator.contextService.appContext?.let { app ->
            impressionRevenueBundle = app.getSharedPreferences(ServiceLocator.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong("impression_revenue_bundle", impressionRevenueBundle)
        }
        val json = adapter.remoteConfig.rawJson ?: return
        abTestGroup = json.optString("abTest").takeIf { it.isNotEmpty() } ?: abTestGroup
        flags = json.optInt("abFlags", flags)
        scale = json.optDouble("abScale", scale.toDouble()).toFloat()
        analyticsKey = json.optString("analyticsKey").takeIf { it.isNotEmpty() } ?: analyticsKey
    }
}
