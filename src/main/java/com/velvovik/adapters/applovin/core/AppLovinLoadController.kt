/*
 * Runs one mediation load on behalf of a CASBridgeMediationAdapter and routes the result to that
 * bridge, or to AppLovinAdManager when no bridge claims it. startLoad checks, in order, an ad
 * already delivered, a stored error, the network name and a floor parsed from the third-party
 * placement id. It then either reuses an in-flight request or creates one with this controller as
 * its callback. The load callbacks reject ads below the floor, load content for bids through a
 * second request, and otherwise set the bridge's activeAd and notify its wrapper. All fields are
 * shared between these paths and changed only under `lock`, while bridge callbacks and logging run
 * after unlocking.
 */
package com.velvovik.adapters.applovin.core

import ads.AdError
import sdk.CAS
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.adapters.applovin.clearSafeAdSettings
import com.velvovik.adapters.applovin.getNetworkId
import com.velvovik.adapters.applovin.setExponentialRetryAdFormats
import com.velvovik.adapters.applovin.toMaxAdapterError
import com.velvovik.adapters.applovin.wrapper.AppLovinBaseBridge
import com.velvovik.internal.mediation.MediationUtils
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import text.replaceChars
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max

internal class AppLovinLoadController(private val netName: String) : MediationAdLoadCallback {

    /**
     * Bridge waiting for a result. Failure paths detach it before reporting, so each result goes
     * to it at most once. A delivered non-bid ad leaves it attached with activeAd set.
     */
    private var bridge: CASBridgeMediationAdapter? = null
    private var loader: MediationAdLoader? = null
    /**
     * Request in flight. While non-null, startLoad reuses it instead of starting another load.
     */
    private var request: MediationAdUnitRequest? = null
    /**
     * Set only by onAdLoadFailure and never cleared in this class, so every later startLoad fails
     * at once with this error.
     */
    private var loadError: MaxAdapterError? = null
    private var loadedAd: MediationAd? = null
    private val lock = ReentrantLock()
    /**
     * Alternates on each takeLoadedAd call for an unclaimed non-bid ad: the first call registers
     * the ad with the manager and the next call destroys it.
     */
    private var destroyPending = false

    override fun getLogTag(): String =
        bridge?.wrapper?.logTag ?: "Unbind"

    override fun onAdLoadBegin(unit: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader
    }

    /**
     * The error is converted before locking. Storing it and detaching the bridge happen under the
     * lock, and the bridge is told outside it.
     */
    override fun onAdLoadFailure(unit: MediationAdUnitRequest, error: AdError) {
        val maxError = error.toMaxAdapterError()
        lock.lock()

        loadError = maxError
        request = null
        loader = null
        val bridge = bridge
        this.bridge = null

        lock.unlock()
        bridge?.onLoadError(maxError)
    }

    /**
     * Every branch below unlocks exactly once before calling out to the bridge, wrapper or ad.
     */
    override fun onAdLoadSuccess(unit: MediationAdUnitRequest, ad: MediationAd) {
        lock.lock()
        loader = null
        loadedAd = ad

        val bridge = bridge

        if (bridge != null) {
            val floor = bridge.floor
            val wrapper = bridge.wrapper

            if (floor != null && wrapper != null) {
                // With a floor of 1.5, an ad at costPerMille 1.2 is reported as NO_FILL. loadedAd
                // stays set, so takeLoadedAd deals with it later.
                if (ad.costPerMille < floor) {
                    this.bridge = null
                    lock.unlock()
                    if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "${wrapper.logTag}: (DEBUG) Skip load ad bellow floor: $floor"
                        )
                    }
                    bridge.onLoadError(MaxAdapterError.NO_FILL)
                    return
                }
                // A bid is loaded again as content through a request built with this controller as
                // callback. loadedAd is cleared so takeLoadedAd does not treat the bid as
                // unclaimed, and the lock is released before the call so callbacks can take it.
                if (ad is MediationAdBid) {
                    loadedAd = null
                    if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "${wrapper.logTag}: (DEBUG) Select loaded bid and try load ad content"
                        )
                    }
                    val request = MediationAdFactory.buildRequest(ad, this, unit)
                    this.request = request
                    lock.unlock()
                    try {
                        ad.loadAdContent(request, 0.001, 5)
                    } catch (e: Throwable) {
                        // The request is cleared, so a later startLoad starts a new load. If the
                        // bridge was detached meanwhile, the failure is not reported.
                        lock.lock()
                        val currentBridge = this.bridge
                        this.request = null
                        this.bridge = null
                        lock.unlock()
                        if (currentBridge == null) return
                        currentBridge.wrapper?.let {
                            Log.println(
                                Log.ERROR,
                                "CAS.AI",
                                "${it.logTag}: Load ad content failed: ${Log.getStackTraceString(e)}"
                            )
                        }
                        currentBridge.onLoadError(MaxAdapterError.INTERNAL_ERROR)
                    }
                    return
                }
                // The bridge stays attached with activeAd set. That makes takeLoadedAd return the
                // ad and makes startLoad refuse a new load.
                bridge.activeAd = ad
                loadedAd = null
                request = null
                lock.unlock()

                AppLovinAdManager.sdk?.clearSafeAdSettings()

                if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "${wrapper.logTag}: (DEBUG) Loaded ad content ${NetworkNames.nameOf(ad.sourceId)}"
                    )
                }
                wrapper.onAdLoadSuccess(unit, ad)
                return
            }
            // Only reached when the wrapper is null, because startLoad attaches a bridge only
            // after setting a non-null floor.
            this.bridge = null
            lock.unlock()
            bridge.onLoadError(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        // With no bridge, loadedAd and request both stay set, so a later startLoad replays the ad
        // or takeLoadedAd disposes of it.
        lock.unlock()
        if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${logTag}: (DEBUG) Ad loaded but bridge is null"
            )
        }
    }

    /**
     * Returns the ad already delivered to the bridge. Otherwise it settles any leftover result and
     * returns null.
     */
    fun takeLoadedAd(placementId: String, maxAd: MaxAd?): MediationAd? {
        lock.lock()
        val loadedBridgeAd = bridge?.activeAd

        if (loadedBridgeAd != null) {
            lock.unlock()
            return loadedBridgeAd
        }

        val loadedAd = loadedAd

        if (loadedAd == null) {
            lock.unlock()
            return null
        }

        // The leftover result no longer belongs to a bridge, so the bridge is detached.
        bridge = null

        if (loadedAd is MediationAdBid) {
            this.loadedAd = null
            lock.unlock()

            try {
                if (maxAd != null) {
                    // The winning price is revenue scaled by 1000: revenue 0.0025 gives 2.5, and a
                    // negative revenue is clamped to 0.0.
                    loadedAd.noticeLoss(
                        102,
                        max(maxAd.revenue * 1000.0, 0.0),
                        getNetworkId(maxAd)
                    )
                } else {
                    loadedAd.noticeLoss(
                        102,
                        0.0,
                        33
                    )
                }
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${logTag}: Notice loss: ${Log.getStackTraceString(e)}"
                )
            }
        } else if (destroyPending) {
            this.loadedAd = null
            destroyPending = false
            lock.unlock()
            try {
                loadedAd.destroy()
            } catch (ignored: Throwable) {
            }
        } else {
            destroyPending = true
            lock.unlock()

            AppLovinAdManager.registerController(placementId, this, loadedAd)
        }
        return null
    }

    /**
     * "1.25" parses on the first try. A value that fails is retried after replaceChars(',', '.',
     * value). If both attempts fail, the result is null, which startLoad rejects.
     */
    private fun parseFloor(value: String): Double? {
        try {
            return value.toDouble()
        } catch (e: Throwable) {
        }
        try {
            return replaceChars(',', '.', value).toDouble()
        } catch (e: Throwable) {
        }
        return null
    }

    fun startLoad(
        bridge: CASBridgeMediationAdapter,
        params: MaxAdapterResponseParameters,
        wrapper: AppLovinBaseBridge,
        format: MaxAdFormat,
        netName: String
    ) {
        lock.lock()
        // A bridge still holding a delivered ad blocks any new load through this controller.
        if (this.bridge?.activeAd != null) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${wrapper.logTag}: (DEBUG) Skip load with ad already applied in bridge"
                )
            }
            bridge.onLoadError(MaxAdapterError.INTERNAL_ERROR)
            return
        }
        // The previous bridge is detached before the checks, so a failed check leaves no bridge
        // attached.
        this.bridge = null

        loadError?.let { error ->
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${wrapper.logTag}: (DEBUG) Skip load with error"
                )
            }
            bridge.onLoadError(error)
            return
        }
        // Unlike the other skips, this one is logged whenever dev logs are on, even without debug
        // mode.
        if (this.netName != netName) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled) {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "${wrapper.logTag}: (DEBUG) Load skipped for different network: $netName" +
                            " current ${this.netName}"
                )
            }
            bridge.onLoadError(MaxAdapterError.NO_FILL)
            return
        }

        // The floor is stored on the new bridge before it is attached, because onAdLoadSuccess
        // reads it from there.
        bridge.floor = parseFloor(
            params.thirdPartyAdPlacementId
        )

        if (bridge.floor == null) {
            lock.unlock()
            if (MediationAdFactory.isDevLogsEnabled && CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${wrapper.logTag}: (DEBUG) Skip load with invalid floor"
                )
            }
            bridge.onLoadError(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        this.bridge = bridge
        // An in-flight request is not restarted. If its ad has already arrived, it is replayed
        // through onAdLoadSuccess, which takes the lock again, against the new bridge. Otherwise
        // the pending callback finds the new bridge.
        request?.let { request ->
            val loadedAd = loadedAd
            lock.unlock()
            if (loadedAd != null) {
                onAdLoadSuccess(request, loadedAd)
            }
            return
        }

        val adFormat = wrapper.format
        // The request is stored before unlocking, so a concurrent startLoad sees it and does not
        // start a second load.
        val request = MediationUtils.createRequest(adFormat, bridge.casId).also { request = it }
        lock.unlock()

        wrapper.logLoadParameters(params)
        AppLovinAdManager.sdk?.setExponentialRetryAdFormats()
        request.setSourceId(33)

        // with_waterfall defaults to 1. Any other value, such as 0, marks the request bid-only.
        if (params.customParameters.getInt("with_waterfall", 1) != 1) {
            request.setParameter("cas_mediation_bid_only", true)
        }

        if (adFormat.isAdView) {
            AppLovinAdManager.applyAdSize(request, params, format, bridge.context)
        } else if (adFormat == AdFormat.NATIVE) {
            AppLovinAdManager.applyAdChoicesAndMute(request, params)
        }

        // Its callbacks reach onAdLoadBegin, onAdLoadSuccess or onAdLoadFailure on this
        // controller.
        request.initAndLoadAd(this)
    }

}
