/*
 * Runs one mediation unit's load cycle. It receives load callbacks from the network loader, keeps
 * the loaded ad, and reports each result to a weakly held MediationLoadHandler. state is the
 * shared status code: 2 after a reset, 10 or above counts as loaded, 11 marks a single ad still
 * held after consumeAd, and 16 is ignore mode. Failures store a retry time in request.startTime
 * through applyErrorPenalty, and shouldSkip reads that time to decide whether the unit may load
 * again.
 */
package com.velvovik.internal.mediation

import ads.AdError
import sdk.CAS
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.services.AdErrorReport
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationInternalEventUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

internal open class MediationLoadUnit(
    internal val networkData: MediationUnitInfo,
    val request: AbstractAdRequest
) : MediationInternalEventUnit, MediationAdLoadCallback {
    /**
     * Held weakly, so the unit never keeps its handler alive; results arriving after the handler
     * is gone are only logged.
     */
    private val responseHandler = WeakHolder<MediationLoadHandler>(null)

    internal var currentAd: MediationAd? = null
    var adLoader: MediationAdLoader? = null
    internal var lastError: AdError? = null
    var state = 1

    private var penaltySeconds = -1

    open fun destroy() {
        destroyAd()
    }

    final override fun getLogTag(): String {
        val owner = responseHandler.reference?.get()
        val identifier = networkData.identifier
        // The tag chains the handler's tag and the unit identifier, using "Unlinked" when no
        // handler is set.
        val ownerTag = owner?.getLogTag() ?: "Unlinked"
        return ownerTag + " > " + identifier
    }

    final override fun getNetworkInfo(): MediationInfo {
        return networkData
    }

    override fun getRevenuePrecision(): Int {
        return 2
    }

    final override fun getVersionInfo(): String {
        return networkData.network.getAdapter(true).adapterVersion
    }

    final override fun getCostPerMille(): Double {
        return request.floor
    }

    fun getSourceId(): Int {
        return currentAd?.getSourceId()
            ?: networkData.network.sourceId
    }

    fun setSourceId(id: Int) {
        currentAd?.setSourceId(id)
    }

    final override fun getSourceName(): String {
        val networkName = currentAd?.getSourceName()
        return networkName ?: networkData.network.name
    }

    fun setSourceName(value: String?) {
        currentAd?.setSourceName(value)
    }

    final override fun getStatus(): Int {
        return state
    }

    final override fun getError(): AdError? {
        return lastError
    }

    final override fun toggleIgnoreMode() {
        // Leaving ignore mode resets to state 2 and zeroes the penalty time, so shouldSkip lets
        // the unit load at once.
        if (state == 16) {
            state = 2
            request.startTime = 0
        } else {
            state = 16
        }
    }

    fun setCostPerMille(value: Double) {
        request.floor = value
    }

    fun isLoaded(): Boolean {
        return state >= 10
    }

    override fun isAdCached(): Boolean =
        !isLoaded() && currentAd?.isExpired() == false

    fun shouldSkip(): Boolean {
        // A single ad stays in state 11 after consumeAd. The unit is skipped while that instance
        // is in use and is destroyed and freed for reloading once it is not.
        if (state == 11) {
            val singleAd = currentAd as? MediationSingleAd
            if (singleAd == null || !singleAd.isInstanceInUse()) {
                destroyAd()
                return false
            }
            val currentAd = currentAd
            if (CAS.settings.debugMode) {
                val sourceName = when {
                    currentAd == null -> "null"
                    currentAd.getSourceId() == 32 -> currentAd.getSourceName()
                    else -> NetworkNames.nameOf(currentAd.getSourceId())
                }
                Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()} > $sourceName: Skipped as Single Ad in use")
            }
            return true
        }
        if (isLoaded()) return true
        // startTime holds the penalty end in epoch milliseconds; 0 or a past time lets the unit
        // load, while one ending in 5000 ms skips it for those 5000 ms.
        val expires = request.startTime
        if (expires == 0L) return false

        val remaining = expires - System.currentTimeMillis()
        if (remaining <= 0) return false

        if (CAS.settings.debugMode) {
            LogUtils.printAppended(
                StringBuilder().append(getLogTag()).append(": ")
                    .append("Skipped " + "with penalty $remaining ms"),
                "", 2, "CAS.AI"
            )
        }
        return true
    }

    open fun destroyAd() {
        val currentAd = currentAd
        if (currentAd != null) {
            if (CAS.settings.debugMode) {
                val unitName = if (currentAd.getSourceId() == 32) currentAd.getSourceName()
                else NetworkNames.nameOf(currentAd.getSourceId())
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${getLogTag()} > $unitName: Destroy ${if (currentAd is MediationAdBid) "Bid" else "Ad"}"
                )
            }

            // The field is cleared before destroy so a re-entrant call sees no ad, and a throwing
            // destroy is only logged.
            this.currentAd = null
            try {
                currentAd.destroy()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "${getLogTag()}: On Destroy" + LogUtils.stackTrace(": ", e))
            }
        }
        // These steps run even with no ad, so destroyAd also resets state, error and the pending
        // job.
        state = 2
        lastError = null
        request.cancelJob()
    }

    final override fun onAdLoadBegin(unit: MediationAdUnitRequest, loader: MediationAdLoader?) {
        adLoader = loader
        val singleAd = loader as? MediationSingleAdBase
        singleAd?.setFieldExpired(false)
        // If a load begins while the unit is in state 10, the pending request job is cancelled and
        // posted again through CASHandler with 10000.
        if (state == 10) {
            request.cancelJob()
            CASHandler.post(10000, request)
        }
    }

    final override fun onAdLoadFailure(unit: MediationAdUnitRequest, error: AdError) {
        // Error code 8 keeps the current ad; every other failure drops it before the penalty is
        // applied.
        if (error.code != 8)
            destroyAd()
        applyErrorPenalty(error, false)

        val owner = responseHandler.reference?.get()
        if (owner == null) {
            Log.println(Log.WARN, "CAS.AI", "${getLogTag()}: Response Handler not set")
            return
        }
        owner.handleResult(this, false)
    }

    override fun onAdLoadSuccess(unit: MediationAdUnitRequest, ad: MediationAd) {
        applyErrorPenalty(null, false)

        // A loader that reports this unit itself as the ad leaves no separate ad to keep.
        currentAd = if (ad !== this)
            ad else null
        penaltySeconds = -1

        val owner = responseHandler.reference?.get()
        if (owner == null) {
            Log.println(Log.WARN, "CAS.AI", "${getLogTag()}: Response Handler not set")
            return
        }
        owner.handleResult(this, true)
    }

    open fun consumeAd(): MediationAd? {
        val currentAd = currentAd
        if (CAS.settings.debugMode) {
            val unitName = when {
                currentAd == null -> "null"
                currentAd.getSourceId() == 32 -> currentAd.getSourceName()
                else -> NetworkNames.nameOf(currentAd.getSourceId())
            }
            Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()} > $unitName: Prepare Ad to present")
        }
        // Single ads stay referenced with state 11 so shouldSkip can watch their use; any other ad
        // is handed over, and the unit returns to state 2.
        if (currentAd is MediationSingleAd) {
            state = 11
        } else {
            this.currentAd = null
            state = 2
        }
        lastError = null
        request.bidResponse = null
        return currentAd
    }

    fun setResponseHandler(handler: MediationLoadHandler?) {
        responseHandler.reference = if (handler != null) WeakReference(handler) else null
    }

    open fun getPenaltySeconds(): Int {
        // Read from the network settings, with 60 seconds when unset; a value of 0 turns the
        // growing penalty off.
        return networkData.network.getSettings().getIntParameter("floor_penalty_sec", 60)
    }

    fun applyErrorPenalty(error: AdError?, byTask: Boolean) {
        lastError = error
        // Ignore mode survives errors; any other state drops back to 2.
        if (state != 16) state = 2

        var penalty = 0L
        if (error == null) {
            request.startTime = penalty
            penaltySeconds = -1
            return
        }

        // Each case sets an absolute end time. Code 1 sets none, so startTime becomes 0 and the
        // unit is not held back.
        when (error.code) {
            1 -> {}
            2, 6 -> {
                penalty = System.currentTimeMillis() + 600000 // 10 min
            }

            8 -> {
                val now = System.currentTimeMillis()
                // Code 8 waits 10 min while ServiceLocator reports work in progress, otherwise
                // 10000 ms.
                penalty = if (ServiceLocator.isInProgress()) {
                    now + 600000 // 10 min
                } else (now + 10000)
            }

            9 -> {
                penalty = System.currentTimeMillis() + 10000
            }

            10 -> {
                // Code 10 also posts an error report carrying this unit's source id.
                CASHandler.post(
                    AdErrorReport(4, request.casId, error, getSourceId(), request.format, networkData)
                )
                penalty = System.currentTimeMillis() + 600000 // 10 min
            }

            else -> {
                // Task-driven errors and ErrorWithCause wait 10 min. Other errors grow the wait by
                // a third on each failure, capped at 500 s; with the default of 60 the first
                // penalty is 60 + 20 = 80 s and the next is 80 + 26 = 106 s, until success resets
                // the counter.
                if (byTask || error is ErrorWithCause) {
                    penalty = System.currentTimeMillis() + 600000 // 10 min
                } else {
                    if (penaltySeconds == -1) penaltySeconds = getPenaltySeconds()
                    val addSeconds = penaltySeconds
                    if (addSeconds != 0) {
                        penaltySeconds = minOf(addSeconds + addSeconds / 3, 500)
                        val now = System.currentTimeMillis()
                        penalty = now + penaltySeconds * 1000L
                    }
                }
            }
        }
        request.startTime = penalty
    }
}
