/*
 * Declares what adapters read from one configured network unit: its identifying fields, a settings
 * snapshot from readSettings, and per-format keys from key.
 */
package com.velvovik.mediation

import ads.AdSize
import com.velvovik.mediation.core.MediationParameters

/**
 * One network unit of the remote configuration.
 */
interface MediationInfo : MediationParameters {
    val label: String
    val settings: String
    val lvl: Int
    val sourceId: Int
    val net: String
    val identifier: String

    /**
     * Returns null when no key applies to the given name, format, size and flags.
     */
    fun key(name: String, format: Int, size: AdSize?, isRewarded: Boolean, supportLeaderboard: Boolean): String?

    fun readSettings(): MediationSettings
}
