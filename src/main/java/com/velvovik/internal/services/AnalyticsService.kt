/*
 * Sends one revenue event per call to Firebase Analytics and/or AppsFlyer, chosen by the two
 * flags. Both libraries are reached only through reflection: the class is looked up by name, its
 * instance is fetched, then logEvent is invoked. The two sends are in separate try blocks, so a
 * missing or failing library is logged and the other send still happens.
 */
package com.velvovik.internal.services

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.AdViewUtils

/**
 * Reports ad revenue to the analytics SDKs the app includes (Firebase Analytics, AppsFlyer),
 * found by reflection.
 */
class AnalyticsService {

    fun report(
        networkName: String,
        format: String,
        unitId: String?,
        revenue: Double,
        eventName: String?,
        toAppsFlyer: Boolean,
        toAnalytics: Boolean
    ) {
        // Without an application context, neither event is sent.
        val context = ServiceLocator.contextService.appContext ?: return
        // A null or empty event name becomes "ad_impression", and the same name is used for both
        // libraries.
        val name = eventName?.takeIf { it.isNotEmpty() } ?: "ad_impression"
        if (toAnalytics) {
            try {
                // A missing class is thrown so the catch block below logs it like any other
                // failure.
                val cls = AdViewUtils.findClass(FIREBASE_CLASS) ?: throw ClassNotFoundException(FIREBASE_CLASS)
                // Calls the static getInstance(Context), which is why invoke gets a null receiver.
                val instance = cls.getMethod("getInstance", Context::class.java).invoke(null, context)
                val params = Bundle().apply {
                    putString("ad_platform", "CAS")
                    putString("ad_source", networkName)
                    putString("ad_format", format)
                    putString("ad_unit_name", unitId)
                    putDouble("value", revenue)
                    putString("currency", "USD")
                }
                // The Bundle carries the revenue as a double in "value", with the currency always
                // set to USD.
                cls.getMethod("logEvent", String::class.java, Bundle::class.java).invoke(instance, name, params)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Analytics service: Firebase event failed: $e")
            }
        }
        if (toAppsFlyer) {
            try {
                val cls = AdViewUtils.findClass(APPSFLYER_CLASS) ?: throw ClassNotFoundException(APPSFLYER_CLASS)
                // AppsFlyer's getInstance takes no arguments, unlike the Firebase one.
                val instance = cls.getMethod("getInstance").invoke(null)
                val values = hashMapOf<String, Any?>(
                    "af_revenue" to revenue,
                    "af_currency" to "USD",
                    "ad_source" to networkName,
                    "ad_format" to format,
                    "ad_unit" to unitId
                )
                // Looks up logEvent(Context, String, Map) by the declared Map type and passes the
                // HashMap built above as that map.
                cls.getMethod("logEvent", Context::class.java, String::class.java, Map::class.java)
                    .invoke(instance, context, name, values)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Analytics service: AppsFlyer event failed: $e")
            }
        }
    }

    companion object {
        const val FIREBASE_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"
        const val APPSFLYER_CLASS = "com.appsflyer.AppsFlyerLib"
    }
}
