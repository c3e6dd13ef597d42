/*
 * Builds a RemoteConfig from one of three local sources: settings JSON bundled as a raw resource,
 * a cached settings file, or test data. The bundled and cached readers catch their errors, log the
 * cause and return null. The test loader returns a config built from stored data or from built-in
 * defaults. The raw reader relies on findRawResourceId, which looks for the resource in the app
 * package first and in the SDK package second.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.services.PrefsUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.android.R
import org.json.JSONArray
import org.json.JSONObject

internal object MediationSettingsLoader {

    /**
     * Looking for /res/raw/cas_settings(suffix).json
     * @return created RemoteConfig or null if file not found or exception
     */
    fun readRawSettings(
        context: Context,
        prefSuffix: String,
        casId: String
    ): RemoteConfig? {
        return try {
            val settingsName = "cas_settings$prefSuffix"
            // The app's own resource wins; the SDK package, taken from a resource it contains, is
            // searched only when that lookup gives 0.
            var resID = findRawResourceId(context, settingsName,
                context.packageName)
            if (resID == 0) {
                val sdkPackage = context.resources.getResourcePackageName(R.raw.cas_keep)
                resID = findRawResourceId(context, settingsName,
                    sdkPackage)
            }
            // Sends a missing resource to the not-found branch below, which logs a specific
            // warning instead of a stack trace.
            if (resID == 0) throw Resources.NotFoundException()

            val settingsJson = context.resources.openRawResource(resID)
                .use { it.reader().readText() }

            // User-related fields and issue collection are cleared on bundled settings, and
            // waterfallName is dropped from the raw JSON.
            RemoteConfig(settingsJson, casId).apply {
                userIp = null
                location = null
                userCountry = null
                privacy = null
                collectIssues = 0
                rawJson?.remove("waterfallName")
            }
        } catch (e: Resources.NotFoundException) {
            Log.println(
                Log.WARN, "CAS.AI",
                "Service: " + "Settings res/raw/cas_settings" + prefSuffix +
                        ".json not found! In package " +
                        context.packageName)
            null
        } catch (e: Throwable) {
            Log.println(
                Log.WARN, "CAS.AI",
                "Service: " + "Failed to read res/raw" + "/cas_settings$prefSuffix" +
                        ".json" + LogUtils.stackTrace(": ", e))
            null
        }
    }

    fun findRawResourceId(context: Context, settingsName: String, packageName: String): Int {
        return try {
            // The generated R$raw class is read by reflection first. If the class or field is
            // missing, getIdentifier looks the name up instead, and it yields 0 when nothing
            // matches.
            Class.forName("$packageName.R\$raw").getField(settingsName).getInt(null)
        } catch (e: Throwable) {
            try {
                context.resources.getIdentifier(settingsName, "raw", packageName)
            } catch (e: Throwable) {
                // Every caller treats 0 as not found.
                LogUtils.printWithStackTrace(": ", e, "Service: Get raw resources", 6, "CAS.AI")
                0
            }
        }
    }

    /**
     * Cached settings file
     * @return created RemoteConfig or null if file not found or on error
     */
    fun readCachedSettings(
        context: Context,
        prefSuffix: String,
        casId: String
    ): RemoteConfig? {
        return try {
            val settingsFile = AdViewUtils.getCacheFile(context, prefSuffix)
            // A missing cache file yields null without logging; read or parse errors are logged
            // and also yield null.
            if (settingsFile.exists()) {
                RemoteConfig(settingsFile.readText(), casId).apply {
                    val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                    val savedOnStartup = PrefsUtils.getBoolean(prefs, "adsremotelasttime$prefSuffix", 10L)
                    // revision becomes 2 when the stored preference check for this suffix passes,
                    // otherwise 1.
                    revision = if (savedOnStartup) 2 else 1
                }
            } else null
        } catch (e: Throwable) {
            LogUtils.printWithStackTrace(": ", e, "Service: Read data from cache", 6, "CAS.AI")
            null
        }
    }

    /**
     * Test settings from stored test data or with the Google test app open ad unit
     * @return created RemoteConfig
     */
    fun loadTestSettings(casId: String): RemoteConfig {
        // Non-empty stored test data wins. Otherwise a minimal config is built with one floor
        // value and a single ADMOB provider for the app open format.
        return (ServiceLocator.getStoredString("testMediationData")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                RemoteConfig(JSONObject(it), casId)
            } ?: run {
                RemoteConfig(JSONObject()
                    .put("oEcpm", JSONArray().put(1.0))
                    .put("providers", JSONArray().put(
                        JSONObject()
                            .put("id", AdapterInfo.ADMOB.id)
                            .put("label", "Direct")
                            .put("settings", """{"${AdFormat.APP_OPEN.field}_id":"ca-app-pub-3940256099942544/9257395921"}""")
                    )
                ), casId)
            }).apply {
                // Applied to both branches, so stored data without an AdMob app id still gets the
                // test one.
                if (admobAppId == null)
                    admobAppId = "ca-app-pub-3940256099942544~3347511713"
            }
    }
}
