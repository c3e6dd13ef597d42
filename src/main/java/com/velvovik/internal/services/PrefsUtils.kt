package com.velvovik.internal.services

import android.content.SharedPreferences

/**
 * Small helpers over the SDK's preferences.
 */
object PrefsUtils {

    /**
     * True when the time stored under the key is less than maxAgeMinutes old.
     */
    @JvmStatic
    fun getBoolean(prefs: SharedPreferences, key: String, maxAgeMinutes: Long): Boolean {
        val saved = prefs.getLong(key, 0L)
        return saved > 0L && System.currentTimeMillis() - saved < maxAgeMinutes * 60_000L
    }

    /**
     * Adds the bits of the banner sizes used (1, 2, 4 by size id; 8 full width; 32 or 48 smart).
     */
    @JvmStatic
    fun saveUsedBannerSizes(prefs: SharedPreferences, bits: Int, casId: String) {
        addBits(prefs, "usedBannerSizes$casId", bits)
    }

    /**
     * Adds the format's bit to the formats used with this CAS id.
     */
    @JvmStatic
    fun saveUsedFormats(prefs: SharedPreferences, bits: Int, casId: String) {
        addBits(prefs, "usedFormats$casId", bits)
    }

    private fun addBits(prefs: SharedPreferences, key: String, bits: Int) {
        val old = prefs.getInt(key, 0)
        if (old or bits != old) prefs.edit().putInt(key, old or bits).apply()
    }
}
