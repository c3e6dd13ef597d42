/*
 * Drives one mediation ad request from adapter resolution through initialization, then either
 * signal collection or content loading, and delivers the outcome to a callback.
 * initAndCollectSignals or initAndLoadAd stores the callback behind a WeakReference and calls
 * initAdapter, which resolves a unit id from the request parameters and starts the adapter agent.
 * When init succeeds, onInitAdSuccess routes to loadSignals if a signal callback is still held,
 * otherwise to loadAdContent. That work runs on the UI or IO thread according to per-adapter
 * config flags. Results come back through onSuccess, onAdLoaded or onFailure, which clear the
 * matching callback before calling it, except that onFailure keeps the load callback for error
 * code 8. A request whose callback is gone is handed to the main adapter's LoadQueue. The shared
 * parameters map is read and copied only under lock.
 */
package com.velvovik.internal.content

import ads.AdError
import ads.AdSize
import android.content.ActivityNotFoundException
import android.util.Log

import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.InvalidMediationAdapter
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationUtils
import com.velvovik.internal.services.NetworkRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler


import sdk.CAS

import textutil.StringMatch
import textutil.StringSearch

import java.lang.ref.WeakReference

import kotlin.NotImplementedError

import okhttp3.Request

/**
 * Base for the format-specific requests; forNativeAd, forBannerAd and forScreenAd are unchecked
 * casts, so they throw ClassCastException unless the concrete subclass implements the matching
 * interface.
 */
abstract class AbstractAdRequest(
    format: AdFormat,
    casId: String
) : AdRequestJob(casId), MediationAdUnitRequest, MediationInitAdCallback,
    MediationAdSignalRequest, MediationMutableAdUnitRequest,
    MediationAdContentRequest {

    /**
     * Mutable because findUnitId switches an ad-view request to NATIVE when a native unit id is
     * configured for it.
     */
    final override var format: AdFormat = format

    /**
     * Holds the load callback weakly; a null reference means no load is pending or its result was
     * already delivered.
     */
    @JvmField
    val loadState = WeakHolder<MediationAdLoadCallback>(null)

    /**
     * While this holds a live callback, onFailure and onInitAdSuccess take the signal path instead
     * of the load path.
     */
    @JvmField
    val signalState = WeakHolder<MediationAdSignalCallback>(null)

    /**
     * Null until setSourceId, resolveAdapter, copy or setAdapter assigns it; loadAdContent fails
     * the request while it is still null.
     */
    internal var adapter: MediationAdapterBase? = null

    /**
     * Empty means unresolved; initAdapter fills it from parameters unless the adapter is a
     * MainAdAdapter.
     */
    final override var unitId: String = ""

    final override var bidResponse: String? = null
    /**
     * Logged with each load and, in onAdLoaded, used as the cost per mille of a non-bid ad that
     * reports zero cost.
     */
    final override var floor = 0.0

    final override fun forNativeAd(): MediationNativeAdRequest {
        return this as MediationNativeAdRequest
    }

    final override fun forBannerAd(): MediationBannerAdRequest {
        return this as MediationBannerAdRequest
    }

    final override fun forScreenAd(): MediationScreenAdRequest {
        return this as MediationScreenAdRequest
    }

    /**
     * Produces "<callback tag or format label> > <adapter tag>", with "(Adapter not set)" in place
     * of the adapter tag before one is resolved.
     */
    final override fun getLogTag(): String {
        val builder = StringBuilder()
        val source = getLoadCallback()?.getLogTag() ?: format.label
        return builder.append(source)
            .append(" > ")
            .append(adapter?.getLogTag() ?: "(Adapter not set)")
            .toString()
    }

    final override fun getParameter(key: String): Any? {
        // A value from the unit wins; the superclass lookup is used only when there is no unit or
        // the unit returns null.
        return unit?.getParameter(key) ?: super.getParameter(key)
    }

    final override fun initAndCollectSignals(callback: MediationAdSignalCallback) {
        // The callback is stored before init so that onInitAdSuccess finds it and takes the signal
        // path.
        setSignalCallback(callback)
        initAdapter()
    }

    final override fun initAndLoadAd(callback: MediationAdLoadCallback) {
        setLoadCallback(callback)
        initAdapter()
    }

    final override fun loadAdContent() {
        val callback = getLoadCallback()
        // The weak callback may have been collected or cleared; the request is then handed to the
        // main adapter's queue instead of loading.
        if (callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Callback lost due loading process")
            reportToMainAdapter(null)
            return
        }

        val adapter = adapter
        if (adapter == null) {
            onFailure(ErrorWithCause("Not set required info to load ad", Error()))
            return
        }

        // A MainAdAdapter whose BaseAdLoader callback is not initialized does not load yet:
        // initMainAdapter is posted to select the loader and rerun initAdapter, which ends in a
        // fresh onInitAdSuccess.
        if (adapter is MainAdAdapter
            && callback is BaseAdLoader
            && callback.notInitialized) {
            if (CAS.settings.debugMode)
                Log.println(Log.VERBOSE, "CAS.AI", "${callback.getLogTag()}: Restart load process after Main adapter initialized")
            CASHandler.post {
                initMainAdapter(callback, adapter, this)
            }
            return
        }

        val action = Runnable {
            loadSourceAd(this, adapter)
        }
        // Formats flagged in the bit mask are loaded on the UI thread
        val bit = format.bit
        // Example: in_ui_load 3 with a format bit of 2 gives 3 and 2 = 2, so the load runs on the
        // main thread; the default 0 always goes to the IO thread.
        if ((adapter.config.getIntParameter("in_ui_load", 0) and bit) == bit)
            CASHandler.main(action)
        else CASHandler.postIO(action)
    }

    final override fun onFailure(error: AdError) {
        // Signals request
        val signalCallback = signalState.reference?.get()
        // The signal path takes priority, so a failure during signal collection never reaches the
        // load callback.
        if (signalCallback != null) {
            super.onFailure(error)
            // Cleared before notifying, so a second failure for the same request falls through to
            // the load path instead of repeating the signal failure.
            setSignalCallback(null)
            try {
                signalCallback.onSignalAdFailure(error)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Signal failure${LogUtils.stackTrace(": ", e)}")
            }
            return
        }
        // Ad load request
        super.onFailure(error)
        val loadCallback = getLoadCallback()
        if (loadCallback == null) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Ad load failure after request completed")
            reportToMainAdapter(null)
            return
        }
        // Code 8 leaves the load callback registered, so a later onAdLoaded or onFailure can still
        // reach it; every other code makes this the final result.
        if (error.code != 8) {
            setLoadCallback(null)
        }
        val lossUrl = getParameter("cas_loss_url")?.toString()
        // The loss notice is sent only when the URL does not contain the ${AUCTION_LOSS}
        // placeholder text.
        if (lossUrl != null && !StringSearch.containsText(lossUrl, "\${AUCTION_LOSS}", false)) {
            if (CAS.settings.debugMode)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Loss notice on load content failed")
            NetworkRequest(Request.Builder().url(lossUrl), this, null).prepare().run()
        }
        try {
            val unit = unit
            // Error 10 from a unit whose source id is not 33 and whose label does not start with
            // "Core" is re-sent as "<source name>: <message>".
            if (unit != null
                && error.code == 10
                && unit.source.id != 33
                && !StringMatch.startsWith(unit.label, "Core", false)) {
                loadCallback.onAdLoadFailure(
                        this, AdError(
                            error.code,
                            "${unit.source.name}: ${error.message}"
                        )
                )
                return
            }
            loadCallback.onAdLoadFailure(this, error)
        } catch (e: Throwable) {
            // Exceptions thrown by the callback are logged and not rethrown.
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Load failure${LogUtils.stackTrace(": ", e)}")
        }
    }

    final override fun onInitAdFailure(error: AdError) {
        onFailure(error)
    }

    final override fun onInitAdSuccess() {
        val signalCallback = signalState.reference?.get()
        if (signalCallback != null) {
            loadSignals(signalCallback)
            return
        }
        loadAdContent()
    }

    final override fun onSuccess(signalsData: String) {
        // Stops the delayed timeout that collectSignals posts while it waits for signals.
        cancelJob()
        val signalCallback = signalState.reference?.get()
        if (signalCallback != null) {
            setSignalCallback(null)
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Signals [${getElapsedMillis()} ms]: $signalsData")
            try {
                signalCallback.onSignalAdSuccess(signalsData)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Signal success${LogUtils.stackTrace(": ", e)}")
            }
            return
        }
        Log.println(Log.WARN, "CAS.AI", "$logTag: Collect signals success but callback is not set")
    }

    final override fun setSourceId(id: Int) {
        // Source id 33 switches to the shared CAS unit and the adapter from ServiceLocator. The
        // same adapter kind keeps the current unit and adapter. Any other id drops the unit and
        // takes the adapter registered for that id.
        if (id == 33) {
            unit = MediationUtils.casUnit
            adapter = ServiceLocator.getOrCreateAdapter(getContext(), casId)
            return
        }
        if (adapter?.config?.adapterKind == id)
            return
        unit = null
        adapter = MediationAdapters.getAdapterById(id).getAdapter(true)
    }

    /**
     * Creates a fresh request of the same format; bindRequest runs before the ids, unit, adapter,
     * bid and floor are assigned, and the callback holders are not copied here.
     */
    fun copy() =
        MediationUtils.createRequest(format, casId).also {
            it.bindRequest(this@AbstractAdRequest)

            it.unitId = unitId
            it.unit = unit
            it.adapter = adapter

            it.bidResponse = bidResponse
            it.floor = floor
            // Both requests share one extras map.
            synchronized(lock) {
                it.parameters = parameters
            }
        }

    fun getAdapter() = adapter

    fun getLoadCallback() =
        loadState.reference?.get()

    /**
     * Property view of getLoadCallback for internal callers.
     */
    internal val loadCallback: MediationAdLoadCallback? get() = getLoadCallback()

    fun initAdapter() {
        val base = resolveAdapter() ?: return
        // Unit id lookup order, e.g. kind 5 tries the "zoneID" key first and then "id", kind 23
        // tries only "unit", and kinds 2, 7, 13, 26, 31 and 33 take unitLabel directly.
        if (unitId.isEmpty() && base !is MainAdAdapter) {
            val config = base.config
            val unitValue = when (config.adapterKind) {
                2, 7, 13, 26, 31, 33 -> null // These sources use the unit label as Unit Id
                23 -> "unit"
                else -> "id"
            }
            if (unitValue == null) {
                unitId = unitLabel
            } else {
                val networkKey = when (config.adapterKind) {
                    0 -> "AdUnit"
                    5 -> "zoneID"
                    1, 4, 10 -> "PlacementID"
                    else -> null
                }
                if (networkKey == null || !findUnitId(config, networkKey)) {
                    if (!findUnitId(config, unitValue)) {
                        // The message names the network-specific key when one exists, even though
                        // the generic key was also tried.
                        onFailure(AdError(
                            10,
                            "Required ${format.label} Unit Id not set for key '${networkKey ?: unitValue}'"
                            ))
                        return
                    }
                }
            }
        }
        try {
            // If requestInit returns null, the method simply stops and reports nothing.
            val agent = base.config.requestInit(casId, this) ?: return

            // The config keeps the unit it already has; only an empty slot is filled from this
            // request.
            if (base.config.unit == null)
                base.config.unit = unit

            // Parameters are pushed to the agent before initialize() so the adapter sees them
            // during init; the lock guards the map that copies share.
            synchronized(lock) {
                parameters?.forEach {
                    agent.setParameter(it.key, it.value)
                }
            }

            agent.initialize()
        } catch (e: Throwable) {
            // Any exception from requestInit or initialize becomes a failure of this request
            // rather than propagating.
            onFailure(ErrorWithCause("Initialize adapter exception", e))
        }
    }

    fun failUnsupportedFormat() {
        onFailure(AdError(
            10, "Format not implemented"
        ))
    }

    /**
     * Returns the cached adapter, or derives it from the unit's source and caches it. A missing
     * unit or adapter fails with "Not set required info", and InvalidMediationAdapter fails with
     * error 7. Callers stop when it returns null.
     */
    fun resolveAdapter(): MediationAdapterBase? {
        val base = adapter
        if (base != null)
            return base
        val source = unit
        val adapter = source?.source?.getAdapter(true)
        if (adapter == null) {
            onFailure(ErrorWithCause("Not set required info to load ad", Error()))
            return null
        }
        if (adapter === InvalidMediationAdapter.instance) {
            onFailure(AdError(7, null))
            return null
        }
        return adapter.also { this.adapter = it }
    }

    fun setAdapter(adapter: MediationAdapterBase?) {
        this.adapter = adapter
    }

    /**
     * Default accepts every request; subclasses may narrow this.
     */
    open fun accepts(request: AbstractAdRequest) = true

    abstract fun bindRequest(main: MediationAdUnitRequest)

    final override fun getUnitId(key: String, showIntegrationError: Boolean, tryReuseForIfNull: Boolean): String? {
        // The cached unitId answers only the "id" key; other keys are always read from parameters.
        if (unitId.isNotEmpty() && key == "id")
            return unitId

        val baseKey = "${format.field}_$key"
        // Example: for field F and key "id", the lookup key is "F_id", or "F_idmrec" for
        // MEDIUM_RECTANGLE outside test mode when tryReuseForIfNull is set.
        val networkKey = if (tryReuseForIfNull
            && !MediationUtils.testMode
            && format == AdFormat.MEDIUM_RECTANGLE) "${baseKey}mrec" else baseKey

        val id = getStrParameter(networkKey)
        if (!id.isNullOrEmpty())
            return id

        // Missing or empty ids fail the request with error 10 only when showIntegrationError is
        // true; otherwise the caller just gets null.
        if (showIntegrationError)
            onFailure(AdError(
                10,
                "Required ${format.label} Unit Id not set for key '$key'"))
        return null
    }

    fun setSignalCallback(value: MediationAdSignalCallback?) {
        // Only a WeakReference is kept, so the request does not keep the callback's owner alive.
        signalState.reference = if (value == null) null else WeakReference(value)
    }

    fun setLoadCallback(value: MediationAdLoadCallback?) {
        loadState.reference = if (value == null) null else WeakReference(value)
    }

    internal fun resolveUnitId(config: InitAdRequest) =
        findUnitId(config, if (config.adapterKind == 23) "unit" else "rtb")

    internal fun findUnitId(config: InitAdRequest, networkKey: String): Boolean {
        var key = networkKey
        // An ad-view request first checks "F_N_<key>" and then "F_Nid", where N is the native
        // field; a hit turns the whole request into NATIVE.
        if (format.isAdView) {
            val nativeKey = "${format.field}_${AdFormat.NATIVE.field}"
            val unitId = getStrParameter("${nativeKey}_$key") ?: getStrParameter("${nativeKey}id")
            if (unitId != null) {
                format = AdFormat.NATIVE
                this.unitId = unitId
                return true
            }
        }
        if (!MediationUtils.testMode && format == AdFormat.MEDIUM_RECTANGLE
            && config.getIntParameter("uniq_mrec", when (config.adapterKind) {
                1, 6, 11, 16, 24, 19, 20 -> 1
                else -> 0
            }) == 1) {
            key += "mrec"
        }
        // unitId is overwritten only on a hit; on a miss it keeps its previous value.
        unitId = getStrParameter("${format.field}_$key") ?: return false
        return true
    }

    fun loadSignals(callback: MediationAdSignalCallback) {
        setSignalCallback(callback)
        val base = resolveAdapter() ?: return
        val action = Runnable {
            collectSignals(this, base, callback)
        }
        // Only the exact value 1 selects the main thread; any other value uses the IO thread.
        if (base.config.getIntParameter("in_ui_signals", 0) == 1) {
            CASHandler.main(action)
        } else {
            CASHandler.postIO(action)
        }
    }

    companion object {

        /** Collects signals from the adapter and waits for the result with a timeout. */
        @JvmStatic
        fun collectSignals(self: AbstractAdRequest, base: MediationAdapterBase, callback: MediationAdSignalCallback) {
            self.setSignalCallback(callback)
            // Resets the start time so the elapsed time logged in onSuccess covers only this
            // collection.
            self.startTime = System.currentTimeMillis()

            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, "CAS.AI", "${self.logTag}: Collect signals [${self.unitId}]")

            try {
                base.collectSignals(self)
                // The adapter may call onSuccess or onFailure synchronously, which clears the
                // callback; a timeout is scheduled only when the callback is still held.
                if (self.signalState.reference?.get() != null) {
                    // Signals not delivered yet, wait for them with a timeout
                    self.cancelJob()
                    // The request itself is posted as the delayed task, after cancelJob removes
                    // any earlier one.
                    CASHandler.post(3000, self)
                }
            } catch (e: ActivityNotFoundException) {
                // A missing Activity is reported as error 0; any other exception is wrapped with
                // its cause.
                self.onFailure(AdError(0, "Required context (Activity) not found"))
            } catch (e: Throwable) {
                self.onFailure(ErrorWithCause("Collect signals exception", e))
            }
        }

        /** Passes the main adapter to the load callback and initializes the adapter again. */
        @JvmStatic
        fun initMainAdapter(callback: MediationAdLoadCallback, base: MediationAdapterBase, self: AbstractAdRequest) {
            (callback as BaseAdLoader).selectLoader(base as MainAdAdapter)
            // The callback is stored again after the loader is selected, and initAdapter then
            // restarts the whole init and load sequence.
            self.setLoadCallback(callback)
            self.initAdapter()
        }

        /** Runs the UI loader; posted to the main thread. */
        @JvmStatic
        fun runUiLoader(loader: MediationAdLoader, self: AbstractAdRequest) {
            try {
                (loader as MediationAdLoaderUI).loadAdUI(self)
            } catch (e: ActivityNotFoundException) {
                self.onFailure(AdError(0, "Required context (Activity) not found"))
            } catch (e: Throwable) {
                self.onFailure(ErrorWithCause("Loader UI exception", e))
            }
        }

        /** Loads the ad from the adapter without a prepared agent. */
        @JvmStatic
        fun loadSourceAd(self: AbstractAdRequest, base: MediationAdapterBase) {
            try {
                // A null agent makes loadAdWithAgent build the loader through createLoader.
                self.loadAdWithAgent(base, null)
            } catch (e: Throwable) {
                self.onFailure(ErrorWithCause("Load source ad failed", e))
            }
        }
    }

    fun loadAdWithAgent(adapter: MediationAdapterBase, agent: MediationAgent?) {
        val callback = getLoadCallback()
        if (callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "${logTag}: Callback lost due loading process")
            reportToMainAdapter(null)
            return
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Load Ad ${if (format.isAdView) (this as MediationBannerAdRequest).adSize else ""}[$unitId; \$${ServiceLocator.priceFormat.format(floor)}; ${if (CASHandler.isMainThread()) "UI; " else "BG; "}${bidResponse?.let { StringSearch.takeFirst(40, it) + "..." } ?: ""}]")
        }
        startTime = System.currentTimeMillis()
        // A supplied agent is used as the loader directly; any exception while creating one fails
        // the request before onAdLoadBegin is called.
        val loader: MediationAdLoader? = agent ?: try {
            createLoader(adapter)
        } catch (e: ActivityNotFoundException) {
            onFailure(AdError(0, "Required context (Activity) not found"))
            return
        } catch (e: Throwable) {
            onFailure(ErrorWithCause("Adapter loader exception", e))
            return
        }
        // The callback is told that loading began even when the loader is null, for example after
        // failUnsupportedFormat.
        callback.onAdLoadBegin(this, loader)
        if (loader != null) {
            if (loader is MediationAd) {
                applySourceInfo(loader)
                // Extras are reset so onAdLoaded can attach fresh AdUnitInfo for this request.
                loader.setExtras(null)
            }
            // A loader that is both Work and UI first runs loadAd on the current thread and then
            // also has loadAdUI posted to the main thread.
            if (loader is MediationAdLoaderWork) {
                try {
                    loader.loadAd(this)
                } catch (e: ActivityNotFoundException) {
                    onFailure(AdError(0, "Required context (Activity) not found"))
                    return
                } catch (e: Throwable) {
                    onFailure(ErrorWithCause("Loader Work exception", e))
                    return
                }
            }
            if (loader is MediationAdLoaderUI)
                CASHandler.main {
                    runUiLoader(loader, this)
                }
        }
    }

    @Throws(ExchangeException::class)
    open fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        if (adapter is MediationAdapter) {
            val unit = unit
            // Obsolete agents are created only without a bid response
            val agent: MediationAgent? = if (bidResponse == null && unit != null) {
                try {
                    when (format.value) {
                        0 -> adapter.initBanner(unit, (this as MediationBannerAdRequest).adSize)
                        1 -> adapter.initInterstitial(unit)
                        2 -> adapter.initRewarded(unit)
                        // Format value 5 uses the default BANNER size rather than the request's own
                        // size.
                        5 -> adapter.initBanner(unit, AdSize.BANNER)
                        6 -> adapter.initBanner(unit, (this as MediationBannerAdRequest).adSize)
                        else -> null
                    }
                } catch (e: NotImplementedError) {
                    null
                } catch (e: Throwable) {
                    if (CAS.settings.debugMode)
                        Log.println(Log.DEBUG, "CAS.AI", "$logTag: (Obsolete) Create agent failed: $e")
                    null
                }
            } else {
                null
            }
            if (agent != null)
                return agent
        }
        // Format values 0, 5 and 6 load as banners, and 1 to 4 map to interstitial, rewarded, app
        // open and native. Any other value fails the request with error 10 and returns null.
        return when (format.value) {
            0, 5, 6 -> adapter.loadAd(this as MediationBannerAdRequest)
            1 -> adapter.loadAd(this as MediationInterstitialAdRequest)
            2 -> adapter.loadAd(this as MediationRewardedAdRequest)
            3 -> adapter.loadAd(this as MediationAppOpenAdRequest)
            4 -> adapter.loadAd(this as MediationNativeAdRequest)
            else -> {
                failUnsupportedFormat()
                null
            }
        }
    }

    fun reportToMainAdapter(error: AdError?) {
        // Nothing is reported when no main adapter is registered for casId.
        val main = ServiceLocator.findAdapter(casId)
        if (main != null) {
            // All ad-view formats share queue slot 0; other formats use their format value. The
            // queue is created lazily on first use.
            val index = if (format.isAdView) 0 else format.value
            (main.adContents[index] ?: LoadQueue().also {
                main.adContents[index] = it
            }).onRequestCompleted(this, error)
        }
    }

    fun onAdLoaded(request: MediationAdUnitRequest?, ad: MediationAd) {
        // Cancels any pending timeout before the result is delivered.
        cancelJob()
        applySourceInfo(ad)

        val callback = getLoadCallback()
        // An ad that arrives after the callback is gone is destroyed, so nothing keeps it alive.
        if (callback == null) {
            val sourceName = if (ad.getSourceId() == 32) ad.getSourceName() else NetworkNames.nameOf(ad.getSourceId())
            Log.println(Log.ERROR, "CAS.AI", "$logTag > $sourceName: Ad loaded after request completed. Ad destroying cause request callback not set.")
            try {
                ad.destroy()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: On Destroy${LogUtils.stackTrace(": ", e)}")
            }
            return
        }

        val auctionId = getParameter("cas_bid_crid") as? String
        // The auction creative id is applied only when the ad has no creative id of its own.
        if (auctionId != null && ad.getCreativeId() == null)
            ad.setCreativeId(auctionId)

        synchronized(lock) {
            // Non-empty request parameters are copied into extras the ad already has.
            parameters?.let { source ->
                if (source.isNotEmpty())
                    ad.getExtras()?.run {
                        source.forEach {
                            setParameter(it.key, it.value)
                        }
                    }
            }
            unit?.let { source ->
                if (ad.getExtras() == null && ad !is MediationAdBid) {
                    val extras = parameters?.let { if (it.isEmpty()) null else HashMap(it) }
                    ad.setExtras(if (source.source.id == ad.getSourceId()) {
                        AdUnitInfo(extras, source.label, "cas", source.source)
                    } else {
                        AdUnitInfo(extras, "Lost", "cas",
                            MediationAdapters.getAdapterById(ad.getSourceId()))
                    })
                }
            }
        }

        // Bid ads keep their own cost
        if (ad.getCostPerMille() == 0.0 && ad.getRevenuePrecision() != 0 && ad !is MediationAdBid) {
            // Example: with floor 1.5, a zero-cost ad is priced 1.5, with precision 2 when there
            // is no bid response and 1 when there is.
            ad.setCostPerMille(floor)
            ad.setRevenuePrecision(if (bidResponse == null) {
                2
            } else {
                1
            })
        }
        if (CAS.settings.debugMode) {
            val sourceName = if (ad.getSourceId() == 32) ad.getSourceName() else NetworkNames.nameOf(ad.getSourceId())
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > $sourceName: ${if (ad is MediationAdBid) "Bid " else "Content loaded "}\$${ServiceLocator.priceFormat.format(ad.getCostPerMille())} [${getElapsedMillis()} ms]")
        }
        // Cleared before onAdLoadSuccess, so a later onFailure or onAdLoaded for this request
        // cannot deliver a second result.
        setLoadCallback(null)
        callback.onAdLoadSuccess(request ?: this, ad)
    }

    fun applySourceInfo(ad: MediationAd) {
        // The unit id is copied only into MediationAdBase ads that report an empty one.
        if (ad.getUnitId().isEmpty() && ad is MediationAdBase)
            ad.setUnitId(unitId)
        // Source id 33 is resolved from the unit or the adapter
        if (ad.getSourceId() == 33) {
            val unit = unit
            if (unit != null) {
                // The unit's source id replaces 33; when that id is 32, its name is copied as
                // well, since log lines name source 32 by getSourceName.
                ad.setSourceId(unit.source.id)
                if (unit.source.id == 32) {
                    ad.setSourceName(unit.source.name)
                }
            } else {
                adapter?.let { source ->
                    ad.setSourceId(source.config.adapterKind)
                }
            }
        }
    }

}
