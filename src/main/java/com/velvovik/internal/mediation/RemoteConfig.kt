/*
 * Parses one configuration JSON object into per-format score tables and load options, the provider
 * list, per-placement config objects and scalar settings, each falling back to a default when its
 * key is absent. A parse failure in an array section is logged and leaves that section empty or
 * unset instead of throwing. copyFrom later overwrites only the mutable scalar subset from another
 * instance.
 */
package com.velvovik.internal.mediation

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one parsed remote configuration. The 'private set' fields can be overwritten only through
 * copyFrom, the 'internal set' ones also by MediationSettingsLoader; the vals stay as parsed.
 */
internal class RemoteConfig {
    /**
     * No constructor sets this, so a new instance reports source "local" until revision is
     * assigned or copied.
     */
    var revision = 0
    var privacy: String?
    var interDelay: Int
        private set
    var bannerRefresh: Int
        private set
    var appName: String?
    var category: String?
    var storeUrl: String?
    var location: String?
    var privacyPref: Int
        private set
    var userCountry: String?
        internal set
    var userIp: String?
    var consentPlatform: Int
        private set
    val allowEndless: Int
    val providers: Array<MediationUnitInfo>

    // Level 5 Test
    val ecpmTable = arrayOfNulls<FloatArray>(7)
    val loadOptions = IntArray(7)
    var admobAppId: String?
        internal set
    val admobAppOpenAdId: String?
    val applovinAppId: String?

    private val revenueCommission: Int
    val collectAnalytics: Int
    var collectIssues: Int
    val collectEvents: Int

    /**
     * Indexed by each config entry's id; ids of 31 or more are ignored.
     */
    internal val configByPlacement = arrayOfNulls<JSONObject>(31)
    internal var rawJson: JSONObject?

    /** Where these settings came from, for the log: the server, the cache file or the app. */
    val source: String
        get() = when (revision) {
            2 -> "remote"
            1 -> "cache"
            else -> "local"
        }

    /**
     * Parses an empty JSON object, so every field takes its default and providers is empty.
     */
    constructor() : this(JSONObject(), "")

    constructor(json: JSONObject, casId: String) {
        rawJson = json
        // One pass per letter reads "<letter>Ecpm" and "<letter>LoadOptions" into slot i, for
        // example "bEcpm" into slot 0.
        for ((i, letter) in "bironm".withIndex()) {
            val name = "${letter}Ecpm"
            var ecpm: FloatArray? = null
            (json.opt(name) as? JSONArray)?.let {
                try {
                    val array = FloatArray(it.length())
                    var hasScore = false
                    for (x in array.indices) {
                        val score = it.getDouble(x).toFloat()
                        array[x] = score
                        if (score > 0f) hasScore = true
                    }
                    // An array whose scores are all zero or below is kept as null, the same as a
                    // missing or unreadable one.
                    if (hasScore) {
                        ecpm = array
                    }
                } catch (e: Throwable) {
                    Log.println(Log.ERROR, "CAS.AI", "Service: Opt Array failed for name $name: $e")
                }
            }
            this.ecpmTable[i] = ecpm
            // Default 2 sets bit 1 and clears bit 0 of the load options read by AdUnitBuilder.
            this.loadOptions[i] = json.optInt("${letter}LoadOptions", 2)
        }
        ecpmTable[6] = ecpmTable[0]
        // A score table in slot 5 turns test mode on; without it, slot 5 falls back to slot 0, and
        // test mode is switched off only when casId matches MediationUtils.getRequestId().
        if (ecpmTable[5] != null) {
            MediationUtils.setTestMode(true)
        } else {
            if (casId == MediationUtils.getRequestId())
                MediationUtils.setTestMode(false)
            ecpmTable[5] = ecpmTable[0]
        }

        providers = try {
            val providers = json.opt("providers") as? JSONArray
            // A single malformed provider entry makes the whole list empty after the error is
            // logged.
            Array(providers?.length() ?: 0) {
                MediationUnitInfo(providers!!.getJSONObject(it))
            }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Service: Opt Array failed for name providers: $e")
            null
        } ?: emptyArray()

        try {
            val configs = json.opt("config") as? JSONArray
            configs?.let {
                for (index in 0 until it.length()) {
                    val item = it.optJSONObject(index) ?: continue
                    // An entry without an id gets 33, which the next check drops.
                    val id  = item.optInt("id", 33)
                    if (id >= configByPlacement.size) continue

                    val config = configByPlacement[id]
                    // Entries repeating an id are merged into the first object, with later keys
                    // replacing earlier ones.
                    if (config != null) {
                        item.keys().forEach { key ->
                            config.put(key, item.get(key))
                        }
                    } else {
                        configByPlacement[id] = item
                    }
                }
            }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Service: Opt Array failed for name config: $e")
        }

        consentPlatform = json.optInt("consentPlatform", -1)
        privacyPref = json.optInt("privacyPref", 0)
        admobAppId = json.opt("admob_app_id")?.toString()
        admobAppOpenAdId = json.opt("admob_app_open_ad")?.toString()
        applovinAppId = json.opt("applovin_app_id")?.toString()
        // Missing keys give -1 here; AdUnitBuilder treats any allowEndless other than 0, including
        // -1, as allowed.
        allowEndless = json.optInt("allow_endless", -1)
        bannerRefresh = json.optInt("banner_refresh", -1)
        interDelay = json.optInt("inter_delay", -1)
        revenueCommission = json.optInt("revenueCommission", -1)
        appName = json.opt("appName")?.toString()
        storeUrl = json.opt("storeUrl")?.toString()
        category = json.opt("category")?.toString()
        userIp = json.opt("userIP")?.toString()
        location = json.opt("Location")?.toString()
        userCountry = json.opt("userCountry")?.toString()
        privacy = json.opt("privacy")?.toString()

        collectAnalytics = json.optInt("collectAnalytics", 12)
        collectIssues = json.optInt("collectIssues", 0)
        collectEvents = json.optInt("collectEvents", 0)
    }

    /**
     * JSONObject throws on text that is not a JSON object, and that error is not caught here.
     */
    constructor(json: String, casId: String) : this(JSONObject(json), casId)

    /**
     * Copies revision and the eleven mutable scalars; admobAppId, collectIssues and all vals keep
     * this instance's parsed values.
     */
    fun copyFrom(source: RemoteConfig) {
        revision = source.revision
        privacy = source.privacy
        interDelay = source.interDelay
        bannerRefresh = source.bannerRefresh
        appName = source.appName
        category = source.category
        storeUrl = source.storeUrl
        location = source.location
        privacyPref = source.privacyPref
        userCountry = source.userCountry
        userIp = source.userIp
        consentPlatform = source.consentPlatform
    }
}
