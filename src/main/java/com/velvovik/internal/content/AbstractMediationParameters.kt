/*
 * Keeps a lazily loaded parameter map keyed by lowercase string and converts its raw values into
 * strings, ints, longs and booleans. Map reads and writes in getParameter, getParameterKeys,
 * setParameter and removeParameter all hold one lock. getParameter, getParameterKeys and
 * setParameter call the loadParameters hook while the map is still null, so a subclass fills
 * parameters from inside that hook. The typed getters all read through getParameter and so share
 * its lowercasing and lazy load.
 */
package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationParameters
import java.util.HashMap

/**
 * A null map means the parameters are not loaded yet. An empty map counts as loaded, so
 * loadParameters is not called again.
 */
abstract class AbstractMediationParameters(@JvmField var parameters: HashMap<String, Any>?) :
    MediationParameters {

    /**
     * Guards the map inside the get, set and remove methods here.
     */
    @JvmField
    val lock = Any()

    // Called while parameters are not loaded yet
    open fun loadParameters() {
    }

    override fun getParameter(key: String): Any? {
        return synchronized(lock) {
            if (parameters == null) {
                // loadParameters runs while the lock is held and may leave the map null. Then the
                // lookup returns null and the next call tries the load again.
                loadParameters()
            }
            parameters?.get(key.lowercase())
        }
    }

    override fun getParameterKeys(): Set<String> {
        return synchronized(lock) {
            if (parameters == null) {
                loadParameters()
            }
            // This is the HashMap's live key view, not a copy, so later changes to the map show
            // through it.
            parameters?.keys ?: emptySet()
        }
    }

    final override fun getStrParameter(key: String): String? {
        val parameter = getParameter(key)
        return parameter?.toString()
    }

    final override fun getIntParameter(key: String, defaultValue: Int): Int {
        val parameter = getParameter(key)
        return when (parameter) {
            is Int -> parameter
            is Number -> parameter.toInt()
            is String -> try {
                // Strings are parsed through Double, so "3.7" gives 3 (truncated toward zero) and
                // "1e3" gives 1000. Unparsable text yields defaultValue.
                parameter.toDouble().toInt()
            } catch (e: NumberFormatException) {
                defaultValue
            }
            else -> defaultValue
        }
    }

    @Suppress("SameParameterValue")
    fun getBooleanParameter(key: String): Boolean {
        val parameter = getIntParameter(key, -1)
        // A missing or non-numeric value maps to -1 and reads as true. 0 is false, any positive
        // number is true, and a stored negative such as -5 also reads as true.
        return if (parameter < 0) true else parameter != 0
    }

    fun getBooleanParameterOrNull(key: String): Boolean? {
        val parameter = getIntParameter(key, -1)
        // Uses the same mapping as getBooleanParameter, but absent, unparsable or negative values
        // give null instead of true.
        return if (parameter < 0) null else parameter != 0
    }

    final override fun getLongParameter(key: String, defaultValue: Long): Long {
        val parameter = getParameter(key)
        return when (parameter) {
            is Long -> parameter
            is Number -> parameter.toLong()
            is String -> try {
                // For example "12.9" becomes 12. Values outside Long range clamp, as Double.toLong
                // does.
                parameter.toDouble().toLong()
            } catch (e: NumberFormatException) {
                defaultValue
            }
            else -> defaultValue
        }
    }

    final override fun setParameter(key: String, value: Any?) {
        val lowerKey = key.lowercase()
        synchronized(lock) {
            // A null value means delete and does not trigger loadParameters, so removing from an
            // unloaded map does nothing.
            if (value == null) {
                parameters?.remove(lowerKey)
            } else {
                if (parameters == null) loadParameters()

                // If loading still left no map, a new one is created and installed, which also
                // marks the parameters as loaded.
                val copy = parameters ?: HashMap()
                parameters = copy
                copy[lowerKey] = value
            }
        }
    }

    fun removeParameter(key: String): Any? {
        return synchronized(lock) {
            // Keys are stored in lowercase, as setParameter and getParameter use them.
            parameters?.remove(key.lowercase())
        }
    }
}
