package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.mediation.MediationLoadHandler
import com.velvovik.internal.mediation.MediationLoadController
import com.velvovik.internal.mediation.MediationLoadUnit
import com.velvovik.sdk.base.CASHandler
import sdk.CAS
import java.util.UUID

/**
 * The bidding handler of a MediationLoadController: starts one auction over all its bidders at once,
 * with a shared auction id and the loader's floor, and is finished when no bid is in progress.
 * Its current unit is the highest bid held; bidders that do not win get a loss notice.
 */
internal class BiddingGroup(
    @JvmField val units: Array<BidAdCore>,
    @JvmField val level: Int
) : MediationLoadHandler {

    private var controller: MediationLoadController? = null

    /** True from start until every bid of the auction has answered. */
    private var running = false

    /** Set while start() launches the bids, so early answers do not end the auction. */
    private var starting = false

    init {
        units.forEach { it.setResponseHandler(this) }
    }

    override fun getLogTag(): String = (controller?.getLogTag() ?: "Unlinked") + " > Bidding"

    override val unitCount: Int
        get() = units.size

    override fun getUnit(index: Int): MediationLoadUnit = units[index]

    override fun getCurrentUnit(): MediationLoadUnit? = getCachedUnit()

    /** The highest priced bid held, not the first one. */
    override fun getCachedUnit(): MediationLoadUnit? {
        var best: BidAdCore? = null
        for (unit in units) {
            if (unit.isAdCached() && (best == null || best.request.floor < unit.request.floor)) {
                best = unit
            }
        }
        return best
    }

    override fun isFinished(): Boolean = !running

    override fun link(controller: MediationLoadController?) {
        this.controller = controller
    }

    override fun start(controller: MediationLoadController) {
        this.controller = controller
        val request = controller.currentRequest
        // The group takes part only from its level on, like the waterfall units.
        if (request == null || level < controller.priority) {
            finishLater()
            return
        }
        val auctionId = UUID.randomUUID().toString()
        val floor = controller.requestFloor
        running = true
        starting = true
        for (unit in units) {
            if (unit.state == 10 || unit.isAdCached() || unit.shouldSkip()) continue
            if (unit.networkData.lvl < controller.priority) continue
            unit.loadBid(request, auctionId, floor)
        }
        starting = false
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()}: Begin auction $auctionId with floor $floor")
        }
        finishLater()
    }

    /**
     * Ends the auction on the next pass of the handler once no bid is in progress, so the other
     * handlers of the loader have started before the winner is selected.
     */
    private fun finishLater() {
        CASHandler.post {
            val controller = controller
            if (running && units.none { it.state == 10 }) {
                running = false
                controller?.selectWinner()
            } else if (!running && controller?.currentRequest != null) {
                // Nothing to bid on: the loader may still wait for this handler's answer.
                controller.selectWinner()
            }
        }
    }

    override fun cancel() {
        running = false
        units.forEach { it.destroyAd() }
        controller = null
    }

    override fun reset() {
        // Every auction starts with all bidders, so there is no position to rewind.
    }

    override fun handleResult(task: MediationLoadUnit, success: Boolean) {
        val controller = controller ?: return
        controller.dispatchEvent(task, this)
        if (running && !starting && units.none { it.state == 10 }) {
            running = false
            controller.selectWinner()
        }
    }

    /** The other bids of this group lost to the winner's price. */
    override fun onUnitSelected(winner: MediationLoadUnit, other: MediationLoadUnit?) {
        noticeLoss(winner)
    }

    /** A unit of another handler won, so every bid held here lost to it. */
    override fun onUnitWon(winner: MediationLoadUnit) {
        noticeLoss(winner)
    }

    private fun noticeLoss(winner: MediationLoadUnit) {
        for (unit in units) {
            if (unit === winner || !unit.isAdCached()) continue
            try {
                // Reason 102: lost to a higher bid.
                unit.noticeLoss(102, winner.request.floor, winner.getSourceId())
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "${unit.getLogTag()}: Loss notice failed: $e")
            }
        }
    }
}
