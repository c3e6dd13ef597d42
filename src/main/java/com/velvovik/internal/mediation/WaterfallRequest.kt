/*
 * Runs a waterfall over an ordered array of load units, starting one unit load at a time on
 * CASHandler and reporting to a linked MediationLoadController. start links the controller,
 * restarts position from startIndex when the previous pass had finished, and posts run. run walks
 * forward from position, skipping units below the controller priority, stopping at the floor or at
 * a cached ad that fits, and otherwise starts loading the first eligible unit. handleResult
 * advances past a failed current unit and reposts run, and once position reaches the end,
 * finishRequest logs a status line and asks the controller to select a winner.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.sdk.base.CASHandler
import sdk.CAS
import ads.AdError

internal class WaterfallRequest(
    @JvmField val units: Array<MediationLoadUnit>,
    startFromZero: Boolean
) : Runnable, MediationLoadHandler {

    @JvmField
    var controller: MediationLoadController? = null

    /**
     * A value of -1 disables tracking; when it is 0 or more it records where an accepted cached ad
     * was found, and it returns to 0 after a pass runs off the end or on reset.
     */
    @JvmField
    var startIndex: Int

    /**
     * Index of the next unit to try; units.size means finished, which is why init sets it there,
     * so the first start begins a fresh pass.
     */
    @JvmField
    var position: Int

    override fun getLogTag(): String =
        ((controller?.logTag ?: "Unlinked") + " > Waterfall")

    override fun getCurrentUnit(): MediationLoadUnit? =
        getCachedUnit()

    init {
        position = units.size
        startIndex = if (startFromZero) 0 else -1
        // Every unit reports its load result back to this waterfall through handleResult.
        units.forEach { it.setResponseHandler(this) }
    }

    override fun link(controller: MediationLoadController?) {
        this.controller = controller
    }

    override fun getUnit(index: Int): MediationLoadUnit {
        return units[index]
    }

    override fun start(controller: MediationLoadController) {
        this.controller = controller
        if (isFinished()) {
            // Integer division truncates toward zero, so -1 and 0 both start at 0, while a
            // recorded 6 starts at 3.
            position = startIndex / 2
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    logTag + ": Begin request from place " + position
                )
            }
        }
        // If the pass is unfinished, start only relinks and reposts, continuing from the current
        // position.
        CASHandler.post(this)
    }

    override fun cancel() {
        units.forEach { it.destroyAd() }
        position = units.size
        controller = null
    }

    override fun run() {
        // A cancelled or unlinked waterfall ignores a run that is still pending.
        val controller = controller ?: return
        // A postponed run returns without changing position.
        if (ServiceLocator.postponeRequest(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Request was postponed")
            }
            return
        }
        val adRequest = controller.currentRequest
        if (adRequest == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
            }
            finishRequest(controller)
            return
        }

        while (position < units.size) {
            val unit = units[position]
            // Units whose level is below the controller priority are passed over.
            if (unit.networkData.lvl < controller.priority) {
                position += 1
                continue
            }

            val floor = controller.requestFloor
            // The first unit with a floor under a positive controller floor ends the pass; later
            // units are not examined.
            if (floor > 0.0 && unit.request.floor < floor) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with floor $floor")
                }
                break
            }

            // State 10 marks a unit whose load has been started
            if (unit.state == 10) {
                // A unit that is already loading makes this pass wait for its handleResult instead
                // of starting another unit.
                return
            }
            if (unit.shouldSkip()) {
                position += 1
                continue
            }
            if (unit.isAdCached) {
                // An accepted cached ad ends the walk; a cached ad that does not fit is destroyed,
                // and the same unit is reloaded below.
                if (adRequest.accepts(unit.request)) {
                    controller.dispatchEvent(unit, this)
                    controller.applyRequestFloor(unit.request.floor)
                    if (startIndex >= 0) {
                        startIndex = position
                    }
                    break
                }
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        unit.logTag + ": The ad will be destroyed due to a change in the requested ad size."
                    )
                }
                unit.destroyAd()
            }

            if (unit.state != 10) {
                // Clears the previous result, marks the unit as loading and makes the unit its own
                // request's callback before initAdapter.
                unit.lastError = null
                unit.currentAd = null
                unit.state = 10
                unit.request.bindRequest(adRequest)
                unit.request.setLoadCallback(unit)
                unit.request.initAdapter()
            }
            // Only one unit is started per run; the next step comes from handleResult reposting.
            controller.dispatchEvent(unit, this)
            return
        }

        // Reached after a break too, but position is then still below units.size, so startIndex is
        // kept.
        if (startIndex >= 0 && position >= units.size) {
            startIndex = 0
        }
        finishRequest(controller)
    }

    fun finishRequest(controller: MediationLoadController) {
        // Marks the pass finished, so a later start begins a new one.
        position = units.size
        if (CAS.settings.debugMode && units.isNotEmpty()) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "$logTag: " + buildString {
                    // One status char per unit
                    units.forEach {
                        // The first matching case wins, so a cached unit in state 10 still shows
                        // '~'.
                        val resultChar = when {
                            it.state == 1 || it.state == 15 -> '_'
                            it.state == 10 -> '~'
                            it.state == 16 -> '>'
                            it.isAdCached -> '+'
                            it.lastError == null -> '*'
                            else -> '-'
                        }
                        append(resultChar)
                    }
                }
            )
        }
        controller.selectWinner()
    }

    override fun onUnitSelected(winner: MediationLoadUnit, other: MediationLoadUnit?) {
        // Do nothing
    }

    override fun handleResult(task: MediationLoadUnit, success: Boolean) {
        val controller = controller ?: return
        // The local copy keeps the value from before any advance, which the repost check below
        // relies on.
        val position = position
        if (success) {
            val currentAd = task.currentAd
            // A bid ad is rejected here: logged as error 10, destroyed, penalized and dispatched,
            // without advancing position.
            if (currentAd is MediationAdBid) {
                val error = AdError(10, "Bid Ad not supported in the processing")
                val sourceId = if (currentAd.sourceId == 32) {
                    currentAd.sourceName
                } else NetworkNames.nameOf(currentAd.sourceId)
                Log.println(Log.ERROR, "CAS.AI", task.logTag + " > " + sourceId + ": " + error)
                task.destroyAd()
                task.applyErrorPenalty(error, true)
                controller.dispatchEvent(task, this)
            } else {
                controller.applyRequestFloor(task.request.floor)
            }
        } else if (position < units.size && units[position] == task) {
            this.position = position + 1
            controller.dispatchEvent(task, this)
        }
        // If the last unit fails, the old position is units.size - 1, so run is reposted, finds
        // the end and finishes the pass.
        if (position < units.size) {
            CASHandler.post(this)
        }
    }

    override fun reset() {
        if (startIndex >= 0) {
            startIndex = 0
        }
    }

    override fun getCachedUnit(): MediationLoadUnit? {
        // Returns the first cached unit in array order, regardless of position.
        return units.find { it.isAdCached }
    }

    override fun isFinished(): Boolean {
        return position >= units.size
    }

    override val unitCount get() = units.size

    override fun onUnitWon(winner: MediationLoadUnit) {
        // Do nothing
    }

}
