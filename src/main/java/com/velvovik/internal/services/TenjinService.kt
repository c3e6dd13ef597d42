package com.velvovik.internal.services

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.mediation.MainAdAdapter
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Forwards impressions to the Tenjin SDK when the app includes it, found by reflection. Created
 * when the mediation extras carry "tenjin_key".
 */
class TenjinService(@JvmField var apiKey: String) {

    /**
     * The SDK class once found, and the SDK object created with the api key.
     */
    @JvmField
    var sdkClass: Class<*>? = null
    @JvmField
    var sdkObject: Any? = null

    val instance: Any? get() = sdkObject

    /**
     * The SDK's impression event method, taking a JSONObject.
     */
    val method: Method?
        get() = sdkClass?.let { cls ->
            try {
                cls.getMethod("eventAdImpressionCAS", JSONObject::class.java)
            } catch (e: Throwable) {
                null
            }
        }

    /**
     * The SDK object for the api key, from its static getInstance(Context, String).
     */
    fun createInstance(cls: Class<*>?): Any? {
        if (cls == null) return null
        sdkObject?.let { return it }
        val context = ServiceLocator.contextService.appContext ?: return null
        return try {
            cls.getMethod("getInstance", Context::class.java, String::class.java)
                .invoke(null, context, apiKey)
                .also {
                    sdkClass = cls
                    sdkObject = it
                }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Tenjin Service: Get instance failed: $e")
            null
        }
    }

    fun getInstance(cls: Class<*>?): Any? = createInstance(cls)

    /**
     * Starts the SDK session once the settings were applied.
     */
    fun applyConfig() {
        val cls = sdkClass ?: return
        try {
            cls.getMethod("connect").invoke(sdkObject)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Tenjin Service: Connect failed: $e")
        }
    }

    /**
     * The main config may replace the api key with "tenjin_key".
     */
    fun onConfigApplied(adapter: MainAdAdapter) {
        adapter.config.getStrParameter("tenjin_key")?.takeIf { it.isNotEmpty() }?.let { apiKey = it }
        if (sdkClass == null) createInstance(AdViewUtils.findClass("com.tenjin.android.TenjinSDK"))
    }
}
