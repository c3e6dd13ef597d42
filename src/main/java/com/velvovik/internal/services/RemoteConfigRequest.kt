/*
 * Builds a JSON POST for the settings server and handles its reply. One of the body methods must
 * run before the builder is built, since a Request.Builder without a body builds a GET. Replies
 * are handled on the HTTP thread, but the owner's handleErrorMessage and applyRemoteConfig are
 * posted through CASHandler.post. A good reply is written to the cache file before the apply is
 * posted.
 */
package com.velvovik.internal.services

import android.content.Context
import android.os.Build
import android.util.Log
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.sdk.base.CASHandler
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Asks the settings server for the remote configuration of the owner's CAS id. The server's
 * address is the system property velvovik.settings.url. A reply with an "error" text goes to
 * handleErrorMessage; any other JSON object is cached and applied.
 */
class RemoteConfigRequest(
    private val context: Context,
    @JvmField val owner: MainAdAdapter
) : BidResponseCallback {

    /**
     * The URL is read once, when the instance is built; setting the property later changes only
     * new instances.
     */
    @JvmField
    val requestBuilder: Request.Builder = Request.Builder().url(settingsUrl)

    /**
     * The full body: app, device, privacy and SDK state.
     */
    fun createBody(context: Context) {
        val advertising = ServiceLocator.advertisingInfo
        val privacy = ServiceLocator.privacySettings
        val metrics = context.resources.displayMetrics
        // The device fields are added to the legacy object, so the full body has every legacy
        // field as well.
        val body = legacyJson()
            .put("appVersion", advertising.appVersion)
            .put("advertisingId", advertising.advertisingId ?: JSONObject.NULL)
            .put("adTracking", advertising.idTrackingState)
            .put("deviceType", advertising.deviceType)
            .put("make", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("osVersion", Build.VERSION.RELEASE)
            .put("api", Build.VERSION.SDK_INT)
            .put("width", metrics.widthPixels)
            .put("height", metrics.heightPixels)
            .put("density", metrics.density.toDouble())
            .put("connection", ServiceLocator.connectivity.connectionType())
            .put("gdpr", privacy.userConsent)
            .put("ccpa", privacy.ccpa)
            .put("coppa", privacy.taggedAudience)
            .put("framework", ServiceLocator.frameworkName ?: JSONObject.NULL)
            .put("impressionDepth", ServiceLocator.impressionDepth)
        // post replaces any body set earlier on the same builder.
        setBody(body)
    }

    /**
     * The short body older servers read, without device data.
     */
    fun createLegacyBody() {
        setBody(legacyJson())
    }

    private fun legacyJson(): JSONObject = JSONObject()
        .put("id", owner.casId)
        .put("bundle", context.packageName)
        .put("platform", "android")
        .put("sdkVersion", owner.sdkVersion)
        .put("test", ServiceLocator.debugSettings.demoMode)

    private fun setBody(json: JSONObject) {
        requestBuilder.post(json.toString().toRequestBody("application/json".toMediaTypeOrNull()))
    }

    override fun onReceiveHttpResponse(response: HttpResponse) {
        val error = response.error
        val json = response.json()
        // The first matching case wins. A transport error becomes "Connection failed" when the
        // device still seems online, else "Bad internet". A 404 or 5xx status, or a body that is
        // not a JSON object, maps to a fixed message. Otherwise a non-empty "error" field is the
        // message: code 200 with {"error":"Disabled"} gives "Disabled".
        val message = when {
            error != null -> if (ServiceLocator.connectivity.isOnline()) "Connection failed" else "Bad internet"
            response.code == 404 -> "Not registered ID"
            response.code >= 500 -> "Server error"
            json == null -> "Server error"
            else -> json.optString("error").takeIf { it.isNotEmpty() }
        }
        // With any message nothing is cached, so a failed reply never overwrites the last good
        // cache.
        if (message != null || json == null) {
            CASHandler.post { owner.handleErrorMessage(message ?: "Server error") }
            return
        }
        saveCache(json)
        CASHandler.post { owner.applyRemoteConfig(json) }
    }

    /**
     * The reply is the cached settings of the next launches; its time makes a fresh cache skip
     * the request.
     */
    private fun saveCache(json: JSONObject) {
        try {
            // The cache file and its timestamp key use the same suffix derived from the CAS id, so
            // each id has its own cache.
            val suffix = AdViewUtils.settingsName(owner.casId)
            AdViewUtils.getCacheFile(context, suffix).writeText(json.toString())
            context.getSharedPreferences(ServiceLocator.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("adsremotelasttime$suffix", System.currentTimeMillis()).apply()
        } catch (e: Throwable) {
            // A failed write is only logged; the reply is still applied from memory.
            Log.println(Log.ERROR, "CAS.AI", "Service: Write settings cache failed: $e")
        }
    }

    companion object {
        const val DEFAULT_SETTINGS_URL = "https://settings.invalid/"

        /**
         * Read on each access, so the property needs to be set before an instance is built.
         */
        @JvmStatic
        val settingsUrl: String
            get() = System.getProperty("velvovik.settings.url") ?: DEFAULT_SETTINGS_URL
    }
}
