/*
 * Iterates over the providers in a RemoteConfig that belong to one adapter, compared by identity.
 * A provider qualifies only if some row of ecpmTable holds a positive eCPM in that provider's
 * column. advance looks one unit ahead, and hasNext only checks that prefetched unit. With a null
 * config, iteration is empty.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.mediation.RemoteConfig

internal class UnitIterator(
    private val units: RemoteConfig?,
    private val info: AdapterInfo
) : MutableIterator<MediationUnitInfo> {

    private var index = 0
    internal var nextUnit: MediationUnitInfo? = null

    override fun hasNext(): Boolean {
        return nextUnit != null
    }

    override fun next(): MediationUnitInfo {
        // Throws IllegalArgumentException once the iterator is exhausted.
        val result = requireNotNull(nextUnit)
        advance()
        return result
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    /**
     * Placed after the property declarations, so their initializers do not reset what advance
     * sets.
     */
    init {
        advance()
    }

    // Moves to the next unit of the adapter that has a positive eCPM in any table row
    fun advance() {
        nextUnit = null
        val units = units ?: return
        do {
            val index = index
            if (index >= units.providers.size) return

            // The position moves on before the checks, so a rejected provider is never revisited.
            this.index = index + 1

            val unit = units.providers[index]
            if (unit.network === info) {
                val table = units.ecpmTable
                for (idx in table.indices) {
                    // Rows may be null or shorter than providers. For example, column 2 in a row
                    // of two values counts as missing.
                    val ecpm = table[idx]?.getOrNull(index)
                    if (ecpm != null && ecpm > 0) {
                        nextUnit = unit
                        return
                    }
                }
            }
        } while (true)
    }
}
