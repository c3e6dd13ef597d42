/*
 * Drives one ad request through loading against a mediation adapter and reports the outcome to a
 * subclass. startLoad picks a network unit through selectLoader and queues the request in a
 * per-format LoadQueue, so only the current request of a slot starts MediationUtils.loadAd.
 * Results come back through the MediationAdLoadCallback methods. A bid triggers a second content
 * load, and a finished ad sets loaded and posts AdLoadedTask after a delay. A failure logs an
 * event and may drop the unit and restart, or schedule a retry and post handleFailure on the main
 * thread. The flags loaded and loading and the pending loadJob are shared by all these paths.
 */
package com.velvovik.internal.content

import ads.AdError

import android.app.Activity
import android.content.Context
import android.util.Log

import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.mediation.InvalidMediationAdapter
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.mediation.MediationUtils
import com.velvovik.internal.mediation.RemoteConfig
import com.velvovik.internal.services.AdErrorReport
import com.velvovik.internal.services.PrefsUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob

import sdk.CAS

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Keeps the request it loads and acts as that request's load callback; the constructor context is
 * held only until startLoad first consumes it.
 */
internal abstract class BaseAdLoader(context: Context?, @JvmField val request: AbstractAdRequest) : MediationAdLoadCallback {

    /**
     * Fixed at construction: true only for ad view formats when loadingMode is not 5. When true,
     * failures call retryLoad and a load delay over a minute becomes a scheduled reload instead of
     * an error.
     */
    @JvmField internal var adViewReload =
        request.format.isAdView && CAS.settings.loadingMode != 5

    protected var context: Context? = context

    internal var adLoader: MediationAdLoader? = null

    override fun getLogTag(): String = request.format.label

    /**
     * Set only by a non-bid onAdLoadSuccess; once true, retryLoad, scheduleReload and startLoad
     * all return without doing anything.
     */
    @JvmField var loaded = false
    /**
     * True from startLoad until a failure clears it or a non-bid success arrives; startLoad
     * refuses to run again while it is set.
     */
    var loading = false
        protected set

    /**
     * Refreshed by every selectLoader call; while true, each startLoad runs selectLoader again.
     */
    internal var notInitialized = false

    protected var loadJob: CASJob? = null

    /**
     * Counts automatic retries for the linear back-off in retryLoad; error codes 1 and 7 reset it
     * to zero.
     */
    @JvmField internal var loadAttempt = 0

    /**
     * Stored into the failure event; the unit-dropping restart paths set it to 3.
     */
    @JvmField var loadStep = 0

    /**
     * Returning true makes selectLoader leave unit and adapter null when no usable core unit
     * exists, instead of falling back to the main adapter.
     */
    open fun shouldLoadWith(config: RemoteConfig) = false

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        adLoader = loader
    }

    /**
     * The wait grows linearly with the attempt count. With reload_delay_sec 6 the base is 6000 ms,
     * so the third retry waits 18000 ms. Retries stop once loaded or after 51 attempts.
     */
    fun retryLoad() {
        if (loadAttempt > 50 || loaded) return
        loadAttempt++
        val delay = (ServiceLocator.findAdapter(request.casId)?.config
            ?.getIntParameter("reload_delay_sec", 6) ?: 6) * 1000
        scheduleReload(delay * loadAttempt)
    }

    /**
     * Replaces any pending job with the new task. The task holds the loader only through a
     * WeakReference, so the pending post does not by itself keep it reachable.
     */
    fun scheduleReload(delay: Int) {
        if (loaded) return
        if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG, "CAS.AI", "$logTag: Wait of automatic load ad after $delay ms"
            )
        loadJob?.cancelJob()
        loadJob = CASHandler.post(delay, AutoRetryTask(WeakReference(this)))
    }

    /**
     * A bid is not a finished ad. The call binds the incoming request to this loader's request and
     * builds a content request with this loader as callback, so loaded stays false until a non-bid
     * ad arrives.
     */
    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        loadJob?.cancelJob()
        if (ad is MediationAdBid) {
            if (CAS.settings.debugMode) {
                val networkName =
                    if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
                Log.println(
                    Log.VERBOSE, "CAS.AI", "$logTag > $networkName: Loaded bid, init load ad content"
                )
            }
            (request as AbstractAdRequest).bindRequest(this.request)
            MediationAdFactory.buildRequest(ad, this, request).apply {
                ad.loadAdContent(this, 0.0, 33)
            }
            return
        }

        // A non-bid ad completes the load; onLoadError(null) reports success to the main adapter
        // before delivery.
        adLoader = null
        loaded = true
        loading = false

        onLoadError(null)

        val postDelay = getLoadDelay()
        if (postDelay > 0 && CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "$logTag: Wait of loaded callback after $postDelay ms"
            )
        // Delivery goes to the main handler after getLoadDelay; a later startLoad or failure
        // cancels this job.
        loadJob = CASHandler.main(postDelay, AdLoadedTask(WeakReference(this), ad))
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        Log.println(Log.WARN, "CAS.AI", "$logTag: Failed: $error")
        loading = false
        // For every error code except 8, the loader object is destroyed if it is also a
        // MediationAd, and any throwable is logged, so cleanup cannot stop the rest of the failure
        // handling.
        if (error.code != 8) {
            try {
                val ad = adLoader as? MediationAd
                ad?.destroy()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: On Destroy ad" + LogUtils.stackTrace(": ", e))
            }
            adLoader = null
        }
        loadJob?.cancelJob()
        loadJob = null
        // usedRequest is this loader's own request; the request parameter may be another object,
        // so unit fields are read from it only through a safe cast.
        val usedRequest = this.request
        val main = ServiceLocator.findAdapter(request.casId)
        // Write error to report
        main?.eventTracker?.getJob(1)?.let { event ->
            event.putFormat(usedRequest.format)
            val params = event.params
            params.key("error_code")
            params.value(error.code)
            event.putUnit(usedRequest.unit?.identifier)
            event.putLoadStep(loadStep)
            CASHandler.post(event)
        }

        // reportCode stays 0 unless a case below picks 4, 8 or 16; only a non-zero value leads to
        // an error report and a unit switch.
        var reportCode = 0
        when (error.code) {
            // Resetting the counter makes the next retry use the base delay again.
            1, 7 ->
                loadAttempt = 0

            // With a known unit, the unit is cleared and notifyAdapterFailure restarts loading on
            // the handler; this return skips the retry and the handleFailure call.
            2, 6 -> {
                val unit = (request as? AbstractAdRequest)?.unit
                if (unit != null) {
                    usedRequest.unit = null
                    usedRequest.adapter = null
                    usedRequest.parameters = null
                    val format = usedRequest.format
                    CASHandler.post { notifyAdapterFailure(unit, main, format, error, this) }
                    return
                }
            }

            8, 9 -> {}

            // An empty CAS ID in startLoad also arrives here as code 10, but only a unit label
            // starting with Core gives code 4.
            10 ->
                if (request.unitLabel.startsWith("Core", false))
                    reportCode = 4

            else ->
                if (request.bidResponse != null)
                    // For example, a code 3 failure on a request that has a bidResponse gives 8;
                    // without one, an ErrorWithCause gives 16.
                    reportCode = 8
                else if (error is ErrorWithCause)
                    reportCode = 16
        }

        // Only for handled errors
        if (reportCode != 0) {
            // A reported failure drops the unit and posts a fresh load. Because unit is now null,
            // the next startLoad runs selectLoader, and the subclass is not told of the failure.
            val networkData = (request as? AbstractAdRequest)?.unit
            if (networkData != null) {
                CASHandler.post(
                    AdErrorReport(
                        reportCode,
                        (request as AbstractAdRequest).casId,
                        error,
                        networkData.network.name,
                        usedRequest.format,
                        networkData
                    )
                )
                usedRequest.unit = null
                usedRequest.adapter = null
                usedRequest.parameters = null
                loadStep = 3
                postLoadTask()
                return
            }
        }
        // This path is reached when no unit switch happened: ad views retry on their own, and then
        // the error goes to the main adapter and to handleFailure.
        if (adViewReload) {
            retryLoad()
        }
        onLoadError(error)
        postFailure(error)
    }

    abstract fun onAdReady(ad: MediationAd)

    /**
     * Default comes from ServiceLocator.minLoadDelay. The same value gates load and delays
     * delivery of a loaded ad.
     */
    open fun getLoadDelay(): Int {
        return ServiceLocator.minLoadDelay()
    }

    /**
     * handleFailure always runs on the main handler and goes through the exception guard.
     */
    fun postFailure(error: AdError) {
        CASHandler.main { notifyFailureSafely(error) }
    }

    abstract fun handleFailure(error: AdError)

    /**
     * A null error means the load succeeded; subclasses may override to add handling.
     */
    protected open fun onLoadError(error: AdError?) {
        request.reportToMainAdapter(error)
    }

    /**
     * Delays over 60000 ms block this load. For 180000 ms, an ad view reload is scheduled after
     * 120000 ms; other formats log "2 minutes" and get error 11.
     */
    open fun load(newContext: Context?, step: Int) {
        val delay = getLoadDelay()
        loadStep = step
        if (delay > 60_000) {
            if (adViewReload) {
                scheduleReload(delay - 60_000)
            } else {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        logTag + ": Load ad will be available in " + (delay - 60_000) / 60_000 + " minutes"
                    )
                postFailure(AdError(11, null))
            }
            return
        }
        if (newContext != null) {
            context = newContext
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Load ad instance")
        }
        // The load runs later on the handler through the companion loadAd, which calls startLoad
        // with the request's current format.
        postLoadTask()
    }

    protected fun postLoadTask() {
        CASHandler.post { loadAd(this) }
    }

    open fun startLoad(format: AdFormat) {
        if (loading || loaded) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    logTag + ": Loading Ad in progress, please wait for the load response"
                )
            return
        }
        // The empty-ID error returns before loading is set, so the loader stays ready for another
        // call.
        if (request.casId.isEmpty()) {
            onAdLoadFailure(
                request,
                AdError(
                    10,
                    "The CAS ID cannot be empty. " +
                            "You can use `BuildConfig.APPLICATION_ID` to set CAS ID for your application " +
                            "or `CAS.TEST_ID` to test integration."
                )
            )
            return
        }
        loadJob?.cancelJob()
        loadJob = null
        // Set before the adapter lookup; the failure below clears it again through
        // onAdLoadFailure.
        loading = true
        request.format = format
        val serviceInstance = ServiceLocator.getOrCreateAdapter(context, request.casId)
        if (serviceInstance == null) {
            onAdLoadFailure(
                request,
                AdError(0, "Application context not found")
            )
            return
        }

        if (notInitialized || request.unit == null) {
            // The context is consumed once: it records the current activity and saves usage prefs,
            // then it is cleared until load supplies a new one.
            context?.let { loadContext ->
                val activity = loadContext as? Activity
                if (activity != null) {
                    ServiceLocator.contextService.currentActivity = WeakReference(activity)
                }
                context = null

                if (request is MediationBannerAdRequest && format.isAdView) {
                    val prefs = ServiceLocator.getPreferences()
                    val adSize = request.adSize
                    val adSizeId = request.adSizeId
                    PrefsUtils.saveUsedBannerSizes(
                        prefs,
                        when {
                            // Banner usage is saved as a bitmask. Full width (adaptive) sets 8, smart
                            // (inline) sets 32 (48 when adSizeId is 3), and adSizeId 0, 1 or 2 adds 1,
                            // 2 or 4. For example, a smart size with adSizeId 1 saves 32 or 2 = 34.
                            adSize.isAdaptive -> 8
                            adSize.isInline -> if (adSizeId == 3) 48 else 32
                            else -> 0
                        } or when (adSizeId) {
                            0 -> 1
                            1 -> 2
                            2 -> 4
                            else -> 0
                        }, request.casId
                    )
                } else {
                    PrefsUtils.saveUsedFormats(
                        ServiceLocator.getPreferences(),
                        format.bit,
                        request.casId
                    )
                }
            }
            selectLoader(serviceInstance)
        }
        // Native loaders are also added to the slot's callbacks list, whether they load now or
        // wait in the queue.
        val addFirstLoadListener = format == AdFormat.NATIVE

        // All ad view formats share the first slot
        val adTypeValue = if (format.isAdView) 0 else format.value
        var adArrayResult = serviceInstance.adContents[adTypeValue]
        if (adArrayResult == null) {
            adArrayResult = LoadQueue()
            serviceInstance.adContents[adTypeValue] = adArrayResult
        }

        request.setLoadCallback(this)
        val preprocessedData: LoadQueue = adArrayResult
        val lockKey = preprocessedData.lock
        // Under the slot lock, a request becomes current when the slot is free or already holds
        // it. Otherwise it is appended to the queue once, and only the current request calls
        // MediationUtils.loadAd.
        if (synchronized(lockKey) {
                val currentRequest = preprocessedData.currentRequest
                if (currentRequest == null || currentRequest === request) {
                    preprocessedData.currentRequest = request
                    if (addFirstLoadListener)
                        preprocessedData.callbacks.add(this)
                    true
                } else {
                    if (!preprocessedData.requestQueue.contains(request)) {
                        preprocessedData.requestQueue.addLast(request)
                        if (addFirstLoadListener)
                            preprocessedData.callbacks.add(this)
                    }
                    false
                }
            }
        ) {
            MediationUtils.loadAd(request, this)
        } else if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                logTag + ": Another ad is already in the process of loading." +
                        " The next loading will continue after the current one is completed."
            )
    }

    /**
     * Resets the unit choice, then takes the first core unit for the format. If that unit's
     * network adapter is invalid, it is passed to disableConfig and the lookup repeats. The loop
     * ends when a usable adapter is found or no unit is returned.
     */
    open fun selectLoader(mainAdapter: MainAdAdapter) {
        val request = this.request
        request.unitId = ""
        request.unit = null
        request.adapter = null
        notInitialized = !mainAdapter.isInitialized()

        var prevUnit: MediationUnitInfo? = null

        var networkData: MediationUnitInfo? = null

        var loader: MediationAdapterBase? = null
        while (true) {
            val format = request.format
            // Core units with a positive weight are collected once per format
            val config: MediationUnitInfo = synchronized(mainAdapter.configLock) {
                val units = mainAdapter.formatConfigs[format.value]
                if (units != null) {
                    units.firstOrNull()
                } else {
                    val coreUnits = ArrayList<MediationUnitInfo>()
                    mainAdapter.formatConfigs[format.value] = coreUnits
                    // Weights are matched to providers by index. With weights 0.5, 0 and 1.2, only
                    // providers 0 and 2 are checked, and each is kept only if its label starts
                    // with Core.
                    val weights = mainAdapter.remoteConfig.ecpmTable[format.value]
                    if (weights != null && weights.isNotEmpty()) {
                        weights.forEachIndexed { index, weight ->
                            if (weight > 0f) {
                                val unit: MediationUnitInfo? = mainAdapter.remoteConfig.providers.getOrNull(index)
                                if (unit != null && unit.label.startsWith("Core", false))
                                    coreUnits.add(unit)
                            }
                        }
                        coreUnits.firstOrNull()
                    } else {
                        null
                    }
                }
            } ?: break
            val nextNetworkAdapter = config.network.getAdapter(true)
            if (nextNetworkAdapter != InvalidMediationAdapter.instance) {
                networkData = config
                loader = nextNetworkAdapter
                break
            }
            Log.println(
                Log.WARN,
                "CAS.AI",
                logTag + ": " + AdRequestJob.getIntegrationErrorMessage(config.network)
            )
            mainAdapter.disableConfig(request.format, config)
            prevUnit = config
        }
        // With no usable core unit, the request falls back to the default data and the main
        // adapter, after logging the last rejected network.
        if (networkData == null || loader == null) {
            if (shouldLoadWith(mainAdapter.remoteConfig)) {
                if (CAS.settings.debugMode)
                    Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Select direct Google Ads loader")
                return
            }
            if (prevUnit != null)
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    logTag + ": " + AdRequestJob.getIntegrationErrorMessage(prevUnit.network)
                )
            request.unit = MediationUtils.defaultData
            request.adapter = mainAdapter
            return
        }
        MediationUtils.requestId = request.casId
        // App open requests keep the selected core unit even before initialization; other formats
        // fall back to the stub.
        if (notInitialized && request.format != AdFormat.APP_OPEN) {
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ads has not been initialized yet")
            // Change to a stub
            request.unit = MediationUtils.defaultData
            request.adapter = mainAdapter
            return
        }
        request.unit = networkData
        request.adapter = loader

        // The chosen adapter's config is marked used only when the real core unit is assigned.
        loader.config.markUsed()
        if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                logTag + ": Select core " + networkData.network.name + " loader"
            )
    }

    companion object {

        /**
         * Core units are disabled for the format, while others penalize their network in the
         * format's loader. Loading then restarts at once; the caller has already cleared the unit,
         * so startLoad selects again.
         */
        internal fun notifyAdapterFailure(
            unitInfo: MediationUnitInfo,
            adapter: MainAdAdapter?,
            format: AdFormat,
            error: AdError,
            loader: BaseAdLoader
        ) {
            if (unitInfo.label.startsWith("Core", false)) {
                adapter?.disableConfig(format, unitInfo)
            }
            else
                adapter?.adLoaders?.get(format.value)?.penalizeUnits(unitInfo.network.id, error)
            loader.loadStep = 3
            loader.startLoad(format)
        }

        @JvmStatic fun loadAd(loader: BaseAdLoader) {
            loader.startLoad(loader.request.format)
        }

        /**
         * Any throwable from a subclass handleFailure is logged with its stack trace instead of
         * escaping the main handler.
         */
        @JvmStatic fun BaseAdLoader.notifyFailureSafely(error: AdError) {
            try {
                handleFailure(error)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: On Ad Failed" + LogUtils.stackTrace(": ", e))
            }
        }
    }
}
