package com.velvovik.mediation.core

/**
 * Keyed settings of a request, a unit or an adapter, with the label of the unit they belong to.
 * Keys are case-insensitive.
 */
interface MediationParameters {
    val unitLabel: String

    fun getParameter(key: String): Any?

    fun getParameterKeys(): Set<String>

    fun getStrParameter(key: String): String?

    fun getIntParameter(key: String, defaultValue: Int): Int

    fun getLongParameter(key: String, defaultValue: Long): Long

    /** A null value removes the key. */
    fun setParameter(key: String, value: Any?)
}
