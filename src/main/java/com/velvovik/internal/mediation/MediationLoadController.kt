/*
 * Coordinates one ad load across a fixed array of handlers and reports a single outcome to the
 * pending request. loadAd stores the request and raises the floor, and when the request carries
 * the bid-only parameter it narrows the run to the first BiddingGroup handler. startRequest then
 * starts each eligible handler with this controller. selectWinner does nothing until every
 * eligible handler is finished; it then delivers the best unit's ad, or retries while priority
 * remains, or reports the highest-coded error. currentRequest, preferredHandler, priority and
 * requestFloor are shared by all of these steps, and clearing currentRequest ends the current
 * load.
 */
package com.velvovik.internal.mediation

import sdk.CAS

import android.util.Log

import com.velvovik.internal.LogUtils
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.bidding.BiddingGroup
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.api.MediationInternalEventHandler
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

import ads.AdError

/**
 * A priority above zero allows extra passes after failures. For example, priority 2 with every
 * pass failing goes to 1 and restarts, then to 0 with the handlers reset and restarts again, then
 * reports failure: three passes in all.
 */
internal class MediationLoadController(
    internal val format: AdFormat,
    internal val handlers: Array<MediationLoadHandler>,
    internal var priority: Int
) : DebugUnit, MediationAdLoaderWork {

    /**
     * Non-null only while a load is pending. It is cleared before the success or failure callback
     * runs, so a later startRequest returns early and the same request is not answered twice.
     */
    internal var currentRequest: AbstractAdRequest? = null
    /**
     * dispatchEvent reads this holder and sends nothing when it holds no handler.
     */
    private val eventHolder = WeakHolder<MediationInternalEventHandler>(null)
    /**
     * Only ever raised by applyRequestFloor, and reset to zero once selectWinner sees all eligible
     * handlers finished.
     */
    internal var requestFloor = 0.0

    /**
     * When set, only this handler is started, and only this handler is considered when picking the
     * winner.
     */
    internal var preferredHandler: MediationLoadHandler? = null

    override fun getLogTag(): String {
        return currentRequest?.getLogTag() ?: format.label
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        // A request that is not an AbstractAdRequest throws a ClassCastException here.
        val abstractRequest = request as AbstractAdRequest
        applyRequestFloor(abstractRequest.floor)
        if (request.getParameter("cas_mediation_bid_only") != null) {
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", getLogTag() + ": Request use Bidding Only mode")

            // The return inside forEach leaves loadAd after the first BiddingGroup starts. If
            // there is no BiddingGroup, execution falls through to a normal run over all handlers.
            handlers.forEach {
                if (it is BiddingGroup) {
                    preferredHandler = it
                    currentRequest = abstractRequest
                    startRequest()
                    return
                }
            }
        }
        preferredHandler = null
        currentRequest = abstractRequest
        startRequest()
    }

    internal fun startRequest() {
        if (currentRequest == null) {
            return
        }

        if (priority > 0) {
            val single = preferredHandler
            // A single-handler run resets that handler and sets priority to zero, so it gets
            // exactly one pass with no retries.
            if (single != null) {
                single.reset()
                priority = 0
            } else if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", getLogTag() + ": " + "Begin request with priority $priority")
            }
        }

        handlers.forEach {
            val single = preferredHandler
            if (single == null || single === it) {
                // Each started handler's current unit can raise requestFloor, so the field ends up
                // at the highest floor among them.
                it.getCurrentUnit()?.let { unit ->
                    applyRequestFloor(unit.request.floor)
                }
                it.start(this)
            }
        }
    }

    internal fun selectWinner() {
        var winner: MediationLoadUnit? = null
        var winnerHandler: MediationLoadHandler? = null
        var beforeLast: MediationLoadUnit? = null
        // Starting at -10 lets any floor above -10 take the lead, and strict comparison keeps the
        // earlier handler on a tie. With floors 1.5, 3.0 and 2.0, the winner is 3.0 and beforeLast
        // is 1.5. With floors 3.0 and 2.0, beforeLast stays null, because it only records the
        // leader that was displaced.
        var maxFloor = -10.0
        handlers.forEach {
            val single = preferredHandler
            if (single != null && single !== it) return@forEach

            if (!it.isFinished()) {
                if (CAS.settings.debugMode) Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    it.getLogTag() + ": Waiting for completion"
                )
                // This is a non-local return that leaves selectWinner itself, so no choice is made
                // while any eligible handler is still running.
                return
            }
            val unit = it.getCurrentUnit()
            if (unit != null) {
                val floor = unit.request.floor
                if (maxFloor < floor) {
                    maxFloor = floor
                    beforeLast = winner
                    winner = unit
                    winnerHandler = it
                }
            }
        }
        requestFloor = 0.0
        val winnerUnit = winner
        val winHandler = winnerHandler
        if (winnerUnit != null && winHandler != null) {
            val settings = CAS.settings
            if (settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", getLogTag() + ": Ads status: Loaded")
            // A win forces priority to zero and resets the handlers when priority was positive.
            tryDecreasePriority(true)

            val container = currentRequest
            if (container != null && container.getLoadCallback() != null) {
                // If the winning unit gives no ad, the failure is logged and selection runs again
                // from the start, and this pass is abandoned.
                val responseAd = winnerUnit.consumeAd() ?: run {
                    Log.println(
                        Log.ERROR,
                        "CAS.AI",
                        getLogTag() + ": Win unit return null from free ad"
                    )
                    selectWinner()
                    return
                }
                // Other handlers are told about the winner only in a full run where some earlier
                // leader was displaced. onUnitWon is called on each of them even when it has no
                // current unit.
                if (preferredHandler == null && beforeLast != null) {
                    handlers.forEach { handler ->
                        if (handler === winHandler) return@forEach

                        val unit = handler.getCurrentUnit()
                        if (unit != null) {
                            val ad = unit.currentAd
                            if (CAS.settings.debugMode) {
                                val network = if (ad == null) "null"
                                else if (ad.sourceId == 32) ad.sourceName
                                else NetworkNames.nameOf(ad.sourceId)
                                val builder = StringBuilder().append(handler.getLogTag()).append(" > ")
                                    .append(network).append(": ")
                                val lossBuilder = StringBuilder("Loss with ")
                                val price = ServiceLocator.priceFormat.format(unit.request.floor)
                                Log.println(Log.DEBUG, "CAS.AI", LogUtils.joinMessage(lossBuilder, "\$" + price, builder, ""))
                            }
                        }

                        handler.onUnitWon(winnerUnit)
                    }
                }
                if (CAS.settings.debugMode) {
                    val network = if (responseAd.sourceId == 32) responseAd.sourceName
                    else NetworkNames.nameOf(responseAd.sourceId)
                    val builder = StringBuilder().append(winHandler.getLogTag()).append(" > ")
                        .append(network).append(": ")
                    val wonBuilder = StringBuilder("Won with ")
                    val price = ServiceLocator.priceFormat.format(responseAd.costPerMille)
                    Log.println(Log.DEBUG, "CAS.AI", LogUtils.joinMessage(wonBuilder, "\$" + price, builder, ""))
                }

                winHandler.onUnitSelected(winnerUnit, beforeLast)
                // Cleared before onAdLoaded, and any exception from the callback is caught and
                // logged so it cannot propagate.
                currentRequest = null
                try {
                    container.onAdLoaded(winnerUnit.request, responseAd)
                } catch (e: Throwable) {
                    val reason = LogUtils.stackTrace(": ", e)
                    Log.println(Log.ERROR, "CAS.AI", getLogTag() + ": On Load success callback failed" + reason)
                }
            } else {
                if (settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", getLogTag() + ": Ad Loaded but the Ad Container is not exist")
                }
                // The request is dropped without a load callback, and the container, if present,
                // is notified with a null argument.
                currentRequest = null
                if (container != null) {
                    container.reportToMainAdapter(null)
                }
            }
            return
        }

        // Picks the highest error code across every unit of every handler, including handlers
        // outside the preferred one. If no unit has a higher code, the code-0 error with a null
        // message is reported.
        var error = AdError(0, null)
        handlers.forEach {
            for (index in 0 until it.unitCount) {
                val next = it.getUnit(index).lastError
                if (next != null && error.code < next.code) {
                    error = next
                }
            }
        }
        // While passes remain, the run restarts instead of reporting the error.
        if (tryDecreasePriority(false)) {
            startRequest()
            return
        }

        if (CAS.settings.debugMode)
            LogUtils.printAppended(
                StringBuilder().append(getLogTag()).append(": ").append("Ads status: $error"),
                "",
                3,
                "CAS.AI"
            )

        val container = currentRequest
        if (container != null) {
            currentRequest = null
            container.onFailure(error)
        }
    }

    /**
     * Tags the event with 2 for WaterfallRequest handlers and 1 for all others.
     */
    internal fun dispatchEvent(unit: MediationLoadUnit, handler: MediationLoadHandler) {
        val eventHandler =
            eventHolder.reference?.get()
        eventHandler?.onEvent(
            unit,
            if (handler is WaterfallRequest) 2 else 1
        )
    }

    /**
     * Source id 32 is never penalized. For any other id, each matching unit in each handler loses
     * its ad and gets the penalty, and the result is logged whether or not debug mode is on.
     */
    internal fun penalizeUnits(networkId: Int, error: AdError) {
        if (networkId == 32) return

        handlers.forEach {
            for (index in 0 until it.unitCount) {
                val unit = it.getUnit(index)
                if (unit.networkData.source.id != networkId) continue

                unit.destroyAd()
                unit.applyErrorPenalty(error, true)
                dispatchEvent(unit, it)
                LogUtils.printAppended(
                    StringBuilder().append(unit.getLogTag()).append(": ")
                        .append("Ad Unit get penalty with error: $error"),
                    "",
                    5,
                    "CAS.AI"
                )
            }
        }
    }

    private fun tryDecreasePriority(force: Boolean): Boolean {
        if (priority > 0) {
            // Priority 100, or a forced call, drops straight to zero; any other value drops by
            // one. Handlers are reset only when zero is reached, and true is returned whenever
            // priority was positive on entry.
            if (force || priority == 100) {
                priority = 0
            } else {
                priority--
            }
            if (priority == 0) {
                handlers.forEach { it.reset() }
            }
            return true
        }
        return false
    }

    internal fun applyRequestFloor(floor: Double) {
        // Floors only ever go up here. Applying 1.0 after 2.0 leaves requestFloor at 2.0.
        if (requestFloor < floor) {
            requestFloor = floor
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", getLogTag() + ": " + "Apply request floor $floor")
        }
    }
}
