/*
 * Keeps the adUnits object of the latest applied remote config, one JSON object per unit id.
 * Lookups and updates share one lock.
 */
package com.velvovik.internal.services

import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import org.json.JSONObject

/**
 * The per-unit settings of the remote config ("adUnits": unit id to settings object).
 */
class AdUnitConfigs : ConfigListener {

    private val units = HashMap<String, JSONObject>()

    @Synchronized
    fun get(unitId: String): JSONObject? = units[unitId]

    @Synchronized
    override fun onConfigApplied(adapter: MainAdAdapter) {
        val json = adapter.remoteConfig.rawJson?.optJSONObject("adUnits") ?: return
        // The old map is replaced only when the new config has an adUnits object; otherwise the
        // previous entries stay.
        units.clear()
        for (key in json.keys()) {
            // Entries whose value is not a JSON object are skipped.
            json.optJSONObject(key)?.let { units[key] = it }
        }
    }
}
