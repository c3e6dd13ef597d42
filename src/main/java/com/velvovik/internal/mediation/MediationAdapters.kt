/*
 * Looks up, creates and updates adapter records held in the shared lists of AdapterInfo.
 * parseAdapter resolves a JSON entry to an existing record by index or by name, or else creates
 * and stores a new one, all under AdapterInfo.lock. disableAdapters takes the same lock and swaps
 * a named record's adapter object for InvalidMediationAdapter.instance. postMuteUpdate runs
 * updateMuteSounds on CASHandler, which reaches only initialized built-in adapters, while
 * getAdapterById and getAdapterStatusString read the built-in list by index.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.sdk.base.CASHandler
import sdk.CAS
import org.json.JSONObject

object MediationAdapters {

    fun getDefaultAdapter() = AdapterInfo.defaultAdapter

    fun findAdapterByName(name: String): AdapterInfo? {
        // Searches from the end, so the last added record with a matching name wins; null slots
        // left by padding in parseAdapter are skipped.
        for (i in AdapterInfo.registeredAdapters.indices.reversed()) {
            val adapter = AdapterInfo.registeredAdapters[i]
            if (adapter != null && adapter.name == name) return adapter
        }
        return null
    }

    fun updateMuteSounds(isAdSoundsMuted: Boolean) {
        for (adapter in AdapterInfo.builtInAdapters.filterNotNull()) {
            val adapterObject = adapter.adapter
            // A failure from one adapter is only logged, so the loop still reaches the remaining
            // adapters.
            if (adapterObject != null) try {
                if (adapterObject.isInitialized())
                    adapterObject.onMuteAdSoundsChanged(isAdSoundsMuted)
            } catch (t: Throwable) {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "${adapterObject.logTag}: Update mute sounds" + LogUtils.stackTrace(": ", t)
                )
            }
        }
    }

    /**
     * Out-of-range ids, negatives included, and null slots all fall back to the default adapter.
     */
    fun getAdapterById(id: Int) = AdapterInfo.builtInAdapters.getOrNull(id) ?: AdapterInfo.defaultAdapter


    /**
     * One char per built-in slot in index order, with null slots counted as '0'; three slots where
     * only the second is active give "010".
     */
    fun getAdapterStatusString() = CharArray(AdapterInfo.builtInAdapters.size) {
        if (AdapterInfo.builtInAdapters[it]?.isActive() == true) '1' else '0'
    }.concatToString()

    fun parseAdapter(json: JSONObject): AdapterInfo {
        // A missing id becomes -1, which getOrNull misses, so the lookup falls through to the
        // name.
        val id = json.optInt("id", -1)
        val net = json.opt("net")?.toString()
        synchronized(AdapterInfo.lock) {
            AdapterInfo.registeredAdapters.getOrNull(id)?.let { return it }
            if (id < 0 && net != null) {
                val adapter = findAdapterByName(net)
                if (adapter != null) return adapter
            }
            // A net of "AdMob" is stored under the name "DSPExchange"; any other net keeps its own
            // name, or "Custom" when net is absent.
            val info = if (net == "AdMob") {
                AdapterInfo(30, id, "DSPExchange")
            } else {
                AdapterInfo(32, id, net ?: "Custom")
            }
            val sdkList = AdapterInfo.registeredAdapters
            // Pads with nulls so that index id exists before it is assigned; an adapter without an
            // id is appended, so a later parse finds it by its name.
            while (sdkList.size <= id) sdkList.add(null)
            // With a list of size 3 and id 5, indices 3 to 5 are padded with nulls and then index
            // 5 is set.
            if (id < 0) sdkList.add(info) else sdkList[id] = info
            return info
        }
    }

    fun postMuteUpdate(isEnabled: Boolean) {
        CASHandler.post { updateMuteSounds(isEnabled) }
    }

    fun disableAdapters(classNames: List<String>, disabledBy: String) {
        synchronized(AdapterInfo.lock) {
            for (name in classNames) {
                findAdapterByName(name)?.let { adapter ->
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "Service: " + adapter.name + " Adapter disabled by " + disabledBy
                        )
                    }
                    // Only the adapter object is replaced; the record stays registered, so name
                    // lookups still return it.
                    adapter.adapter = InvalidMediationAdapter.instance
                }
            }
        }
    }
}
