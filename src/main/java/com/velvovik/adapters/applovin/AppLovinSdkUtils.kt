/*
 * Adjusts AppLovin SDK internal settings by reflection. getInternalProperties reads a static map
 * from l4_2 after forcing g3 to load. getInternalProperty picks an entry from that map by key, and
 * setInternalProperty writes a value through the object returned by sdkAdComponent. Some setters
 * swallow failures, setExponentialRetryAdFormats logs them, and disableMediationDebuggerAutoInit
 * lets them propagate. getMediationAdapterName reads a name from u2_2 and keeps it only when it
 * ends with "MediationAdapter".
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.g3
import com.applovin.impl.l4_2
import com.applovin.impl.m4_2
import com.applovin.impl.sdk.k_2
import com.applovin.impl.sdk.l_2
import com.applovin.impl.sdk.p_2
import com.applovin.impl.u2_2
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdManager

internal fun AppLovinSdk.disableInternalFlag(){
    try {
        val property = getInternalProperty("teouauiidb", getInternalProperties())
        setInternalProperty(property, false)
    } catch (e: Throwable){
        // Ignore
    }
}

/**
 * The try expression's value is the Unit from the last setter or, on failure, the Int from Log.w,
 * which is why the return type is Any.
 */
internal fun AppLovinSdk.setExponentialRetryAdFormats(): Any = try {
    val properties = getInternalProperties()
    val mraAf = getInternalProperty("mra_af", properties)
    val mra = getInternalProperty("mra", properties)
    setInternalProperty(mraAf, "")
    setInternalProperty(mra, -1)
} catch (e: Throwable){
    Log.w("Mediation_C", "Failed to set exponentialRetryAdFormats", e)
}

internal fun AppLovinSdk.clearSafeAdSettings(){
    // Runs only while use_preload is off; with it on, the settings are left as they are.
    if (AppLovinAdManager.usePreload)
        return
    try {
        val properties = getInternalProperties()
        val safeKeywords = getInternalProperty("saf", properties)
        val uiKeywords = getInternalProperty("saui", properties)
        setInternalProperty(safeKeywords, "") // String
        setInternalProperty(uiKeywords, "") // String
    } catch (e: Throwable){
        // Ignore
    }
}

internal val AppLovinSdk.sdkSettings: k_2
    get() = a()

internal val AppLovinSdk.sdkCoreComponent: p_2
    get() = sdkSettings.a0()

internal val AppLovinSdk.sdkAdComponent: m4_2
    get() = sdkSettings.o0()

internal fun AppLovinSdk.submitAdSpec(spec: u2_2) {
    sdkCoreComponent.a(spec)
}

internal fun AppLovinSdk.disableMediationDebuggerAutoInit(){
    // Unlike the other setters, a missing key or a reflection failure here is thrown to the
    // caller.
    val property = getInternalProperty("auto_init_mediation_debugger", getInternalProperties())
    setInternalProperty(property, false)
}

internal fun setInternalKeyName(newName: String){
    try {
        // Writes the static field j of l_2 after making it accessible; any failure, such as the
        // field not existing, leaves it unchanged without notice.
        val keyField = l_2::class.java.getDeclaredField("j")
        keyField.isAccessible =  true
        keyField.set(null, newName)
    } catch (e: Throwable){
        // Ignore
    }
}



private fun getInternalProperties(): Map<Any, Any> {
    // Force static initialization before reading the properties map
    Class.forName(g3::class.java.name)
    val keyField = l4_2::class.java.getDeclaredField("d")
    keyField.isAccessible =  true
    val propertiesAsMap = keyField.get(null)
    // Access is switched back off after the read; if get throws, it stays on.
    keyField.isAccessible =  false
    @Suppress("UNCHECKED_CAST")
    if (propertiesAsMap is Map<*, *>)
        return propertiesAsMap as Map<Any, Any>

    throw Exception("Internal AppLovin properties field name mismatch")
}

private fun AppLovinSdk.setInternalProperty(property: l4_2?, value: Any?){
    sdkAdComponent.a(property, value)
}

private fun getInternalProperty(key: String, properties: Map<Any, Any>): l4_2? {
    // A missing key throws instead of yielding null, so the setters above never receive a null
    // property from this lookup.
    return properties[key] as l4_2? ?: throw Exception("Internal AppLovin property with key [$key] not found.")
}



internal fun u2_2.getMediationAdapterName(): String? {
    // Any exception from b() is treated as having no name.
    val name = try {
        b()
    } catch (e: Throwable) {
        null
    }

    // A name ending in "MediationAdapter" is kept; anything else returns null, which makes
    // getNetworkId fall back to the waterfall responses.
    return if (name != null && name.endsWith("MediationAdapter")) name else null
}
