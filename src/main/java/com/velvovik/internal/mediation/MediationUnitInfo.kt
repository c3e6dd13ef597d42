/*
 * Describes one mediation unit: an adapter source plus a label, a raw settings JSON string and a
 * lvl value. Its identifiers are derived from the source name and label, and key maps a format
 * code and size to a prefixed configuration key. readSettings parses the settings string into the
 * inherited parameters map under the inherited lock, and clearSettings empties that map under the
 * same lock.
 */
package com.velvovik.internal.mediation

import ads.AdSize

import android.util.Log

import com.velvovik.internal.LogUtils
import com.velvovik.internal.MediationDataParser
import com.velvovik.internal.content.AbstractMediationParameters
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class MediationUnitInfo internal constructor(
    internal val source: AdapterInfo,
    override val label: String = "",
    override val settings: String = "",
    override val lvl: Int = 0
) : AbstractMediationParameters(null), MediationInfo {

    /**
     * optString turns missing label and settings into empty strings, and lvl defaults to 0.
     */
    constructor(json: JSONObject) : this(
        MediationAdapters.parseAdapter(json),
        json.optString("label"),
        json.optString("settings"),
        json.optInt("lvl", 0)
    )

    /** The name most callers use for source. */
    internal val network: AdapterInfo
        get() = source

    override val sourceId: Int
        get() = source.id

    override val net: String
        get() = source.name

    /**
     * Source name "X" with label "a" gives "X_a", and an empty label gives just "X".
     */
    override val identifier: String
        get() = if (label.isEmpty()) source.name else "${source.name}_$label"

    override val unitLabel: String
        get() = label

    override fun key(name: String, format: Int, size: AdSize?, isRewarded: Boolean, supportLeaderboard: Boolean): String? {
        // Banner keys depend on the size. For example, 300x250 gives "banner_name", or
        // "banner_nameMREC" when isRewarded is set. A 728x90 size gives "banner_nameLEAD" when
        // supportLeaderboard is true. A 320x50 size gives "banner_name". Heights of 49 or less, or
        // a null size, give null.
        if (format == 1) {
            if (size != null) {
                val height = size.height
                if (height > 249) {
                    if (MediationUtils.testMode) return "mrec_$name"
                    return if (isRewarded) "banner_${name}MREC" else "banner_$name"
                }
                if (supportLeaderboard && height > 89 && size.width >= 728)
                    return "banner_${name}LEAD"
                if (height > 49) return "banner_$name"
            }
            return null
        }

        val keyPrefix: String? = when (format) {
            2 -> "inter_"
            4 -> "reward_"
            8 -> "native_"
            64 -> "appopen_"
            // Native flag combined with the banner format only
            else -> if (format and 8 == 8 && format and 8.inv() == 1) "banner_native_" else null
        }
        return if (keyPrefix == null) null else "$keyPrefix$name"
    }

    override fun readSettings(): MediationSettings {
        synchronized(lock) {
            // The settings are parsed again on every call, and an empty map is returned when
            // parsing yields nothing.
            loadParameters()
            return MediationSettings(parameters ?: emptyMap())
        }
    }

    override fun toString(): String = identifier

    override fun loadParameters() {
        val warnMessage = "Invalid json $identifier: $settings"
        try {
            // Empty settings clear the map. A non-object JSON value, such as an array, is
            // rejected. On any failure the error is logged and parameters keeps its previous
            // value.
            parameters = if (settings.isEmpty()) null
            else {
                val value = JSONTokener(settings).nextValue()
                if (value !is JSONObject) throw JSONException("Unterminated object")
                MediationDataParser.toMap(value)
            }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Service: " + warnMessage + LogUtils.stackTrace(": ", e))
        }
    }

    internal fun clearSettings() {
        synchronized(lock) {
            parameters = null
        }
    }
}
