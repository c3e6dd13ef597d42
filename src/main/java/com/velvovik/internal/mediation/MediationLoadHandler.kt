package com.velvovik.internal.mediation

import com.velvovik.mediation.DebugUnit

/**
 * One handler of a MediationLoadController: the waterfall (WaterfallRequest) or the bidding group. It
 * loads its MediationLoadUnits when started, hears each unit's result and tells the loader when it
 * is finished; the loader then asks every handler for its current unit and picks the winner.
 */
internal interface MediationLoadHandler : DebugUnit {

    val unitCount: Int

    fun getUnit(index: Int): MediationLoadUnit

    /** The unit holding a loaded ad that this handler offers to the loader, or null. */
    fun getCurrentUnit(): MediationLoadUnit?

    fun getCachedUnit(): MediationLoadUnit?

    fun isFinished(): Boolean

    fun link(controller: MediationLoadController?)

    fun start(controller: MediationLoadController)

    fun cancel()

    /** Makes the next start begin again from the first unit. */
    fun reset()

    /** A unit's load ended, with success or failure. */
    fun handleResult(task: MediationLoadUnit, success: Boolean)

    /** This handler's unit won; other is the unit that led before it, if any. */
    fun onUnitSelected(winner: MediationLoadUnit, other: MediationLoadUnit?)

    /** A unit of another handler won. */
    fun onUnitWon(winner: MediationLoadUnit)
}
