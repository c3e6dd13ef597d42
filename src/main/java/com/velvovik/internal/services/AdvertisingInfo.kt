/*
 * Gathers device and app data in two ways. load reads package info, screen size, carrier and a
 * hashed device id at once, then posts the advertising id read to the IO thread, so those two
 * fields may still be unset right after load returns. onConfigApplied then overwrites or keeps
 * fields from each applied remote config. Every read in load sits in its own try block, so one
 * failure leaves the other fields filled.
 */
package com.velvovik.internal.services

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.mediation.ConfigListener
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.sdk.base.CASHandler
import java.security.MessageDigest

/**
 * What bid requests and events tell about the device and the app: the advertising id and its
 * tracking state, the user agent, network carrier, device type, and the app's store data.
 */
class AdvertisingInfo : ConfigListener {

    @Volatile
    var advertisingId: String? = null

    /**
     * 0 unknown, 1 limited by the user, 3 tracking allowed.
     */
    @Volatile
    var limitAdTracking = 0

    /**
     * Returns the same value as limitAdTracking.
     */
    val idTrackingState: Int
        get() = limitAdTracking

    /**
     * Starts as the JVM http.agent property, which may be null.
     */
    var userAgent: String? = System.getProperty("http.agent")
    var dpidmd5: String? = null
    var ifv: String? = null

    /**
     * 1: the ifv is scoped to this app.
     */
    var appSetIdScope = 1

    /**
     * OpenRTB device type: 4 phone, 5 tablet.
     */
    var deviceType = 4
    var carrier: String? = null
    var mccmnc: String? = null
    val hwv: String? = Build.DEVICE

    var ip: String? = null
    var ipv6: String? = null

    /**
     * 1 when creatives must be served over https.
     */
    var secure = 1
    var bcat: List<String>? = null
    var badv: List<String>? = null
    var bapp: List<String>? = null

    var storeUrl: String? = null
    var appName: String? = null
    var appVersion: String = ""

    @SuppressLint("HardwareIds")
    fun load(application: Application) {
        // Falls back to the application itself when applicationContext is null.
        val context = application.applicationContext ?: application
        try {
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Service: Read package info failed: $e")
        }
        // Masks the screen size bits: large and xlarge layouts give 5, small and normal give 4.
        deviceType = if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE) 5 else 4
        try {
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            carrier = telephony?.networkOperatorName?.takeIf { it.isNotEmpty() }
            // Splits the operator code after its first three digits, so "12345" becomes "123-45";
            // three or fewer characters give null.
            mccmnc = telephony?.networkOperator?.takeIf { it.length > 3 }?.let {
                it.substring(0, 3) + "-" + it.substring(3)
            }
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Service: Read carrier failed: $e")
        }
        try {
            // Only the MD5 hash of ANDROID_ID is stored; a null id leaves dpidmd5 unchanged.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.let {
                dpidmd5 = md5(it)
            }
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Service: Read device id failed: $e")
        }
        ifv = ServiceLocator.defaultUserId
        // Runs off the calling thread because the id read goes through the advertising id client,
        // which is done in the background here.
        CASHandler.postIO { readAdvertisingId(context) }
    }

    /**
     * The advertising id client is optional: without it the id stays unknown.
     */
    private fun readAdvertisingId(context: Context) {
        // When the class is absent, advertisingId and limitAdTracking keep their current values.
        val client = AdViewUtils.findClass("com.google.android.gms.ads.identifier.AdvertisingIdClient") ?: return
        try {
            val info = client.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context) ?: return
            // A user limit sets 1 and anything else sets 3; state 0 stays only when this read
            // fails or is skipped.
            val limited = info.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(info) as Boolean
            limitAdTracking = if (limited) 1 else 3
            // When tracking is limited or the id is empty, advertisingId is set to null rather
            // than kept.
            advertisingId = (info.javaClass.getMethod("getId").invoke(info) as String?)
                ?.takeIf { !limited && it.isNotEmpty() && it != "00000000-0000-0000-0000-000000000000" }
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Service: Read advertising id failed: $e")
        }
    }

    override fun onConfigApplied(adapter: MainAdAdapter) {
        val conf = adapter.remoteConfig
        // An address containing a colon is taken as IPv6 and goes to ipv6; any other goes to ip,
        // and the other field is left as it was.
        conf.userIp?.let { address ->
            if (address.contains(':')) ipv6 = address else ip = address
        }
        conf.storeUrl?.let { storeUrl = it }
        conf.appName?.let { appName = it }
        // Without rawJson, secure and the three block lists keep their previous values.
        val json = conf.rawJson ?: return
        secure = json.optInt("secure", secure)
        // A missing list keeps the previous one instead of clearing it.
        bcat = AdViewUtils.optStringArray(json, "bcat")?.toList() ?: bcat
        badv = AdViewUtils.optStringArray(json, "badv")?.toList() ?: badv
        bapp = AdViewUtils.optStringArray(json, "bapp")?.toList() ?: bapp
    }

    /**
     * Produces 32 lowercase hex characters, two per digest byte.
     */
    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
