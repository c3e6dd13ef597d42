/*
 * Drives the initialization of one weakly held mediation adapter and reports the outcome to the
 * callbacks waiting on it. The flow is: setAdapter binds the adapter and its network id,
 * requestInit queues a callback and returns this only when a new run should start, and initialize
 * prepares settings and picks a thread from the "in_ui_init" parameter. startInitialization then
 * calls initAds. onSuccess and onFailure record initState and loadError and drain initCallbacks,
 * and onFailure schedules a restore for some error codes. initState 10 marks a run in progress, 2
 * a success and 1 a failure or restored state.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import ads.AdError
import sdk.CAS
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.MediationAdapterConfig
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationMutableInitAdRequest
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

/**
 * Iterating yields the parameter sets for this network; they serve as configurations and are fed
 * to prepareSettings in initialize.
 */
internal class InitAdRequest : MediationAdapterConfig(),
    MediationMutableInitAdRequest,
    Iterable<MediationParameters> {

    /**
     * Weak, so the request does not keep the adapter alive. The init and result methods below
     * check for a lost adapter and fail or return.
     */
    @JvmField
    val adapterHolder = WeakHolder<MediationAdapterBase>(null)

    /**
     * Callbacks waiting on the current run, or null when none are waiting. It is set to null
     * before the old list is notified, so a callback that calls requestInit again starts a fresh
     * list.
     */
    @JvmField
    var initCallbacks: ArrayList<MediationInitAdCallback>? = null

    /**
     * Delegates to networkId, so both names read and write the same value.
     */
    var adapterKind: Int by this::networkId

    /**
     * Delegates to unit, so both names share one value.
     */
    var mediationInfoData: MediationUnitInfo? by this::unit

    val baseAdapter: MediationAdapterBase?
        get() = adapterHolder.reference?.get()

    override var appID: String
        get() = appId
        set(value) {
            appId = value
        }

    override val configurations: Iterable<MediationParameters>
        get() = this

    /**
     * An empty app id fails the whole request through onFailure with code 10 and returns null;
     * callers must stop on null.
     */
    override fun requireAppID(): String? {
        if (appId.isEmpty()) {
            onFailure(AdError(10, "App ID not configured"))
            return null
        }
        return appId
    }

    override fun isDebugLogsEnabled(): Boolean {
        return ServiceLocator.debugMode && ServiceLocator.debugLogs
    }

    override fun migrate(version: Int) {
        baseAdapter?.migrateToMediation(version)
    }

    override fun iterator(): Iterator<MediationParameters> {
        // Uses casId to find the registered adapter. Its remote config may be null and is passed
        // to UnitIterator as is.
        val agent = ServiceLocator.findAdapter(casId)
        val remoteConfig = agent?.remoteConfig
        // Prefers the network of the stored unit info and falls back to looking one up by
        // adapterKind.
        val network = mediationInfoData?.network ?: MediationAdapters.getAdapterById(adapterKind)
        return UnitIterator(remoteConfig, network)
    }

    fun setAdapter(kind: Int, adapter: MediationAdapterBase) {
        adapterHolder.reference = WeakReference(adapter)
        adapterKind = kind
    }

    /**
     * Returns this only when the caller should go on to initialize. Null means the callback was
     * already answered or has joined a run in progress.
     */
    fun requestInit(casId: String, callback: MediationInitAdCallback?): InitAdRequest? {
        val adapter = baseAdapter
        if (adapter == null) {
            callback?.onInitAdFailure(AdError(0, "Weak adapter lost"))
            return null
        }
        if (adapter.isInitialized()) {
            callback?.onInitAdSuccess()
            return null
        }
        // While loadError is set, new callers fail at once instead of starting another attempt;
        // restoreAfterError clears it.
        val error = loadError
        if (error != null) {
            callback?.onInitAdFailure(error)
            return null
        }

        // The callback is queued even when a run is already in progress, so it is answered when
        // that run ends.
        if (callback != null) {
            val callbacks = initCallbacks ?: ArrayList<MediationInitAdCallback>().also {
                initCallbacks = it
            }
            callbacks.add(callback)
        }

        // Initialization is already in progress
        if (initState == 10) {
            return null
        }

        // Stored for the remote config lookups in initialize and iterator.
        this.casId = casId
        return this
    }

    override fun initialize() {
        val adapter = baseAdapter
        // With a lost adapter the pending callbacks fail and nothing else changes.
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            initCallbacks?.run {
                initCallbacks = null
                forEach {
                    it.onInitAdFailure(error)
                }
            }
        }
        if (adapter != null) {
            // The run is marked in progress before settings are prepared, so a requestInit made
            // meanwhile only queues its callback.
            initState = 10
            loadError = null

            // Main adapters skip this step; other adapters take settings from the remote config of
            // the adapter registered for casId.
            if (adapter !is MainAdAdapter) {
                val mainAgent = ServiceLocator.findAdapter(casId)
                applySettings(mainAgent?.remoteConfig, null)
            }

            if (adapter is MediationAdapter) {
                for (adapterInfo in this) {
                    try {
                        // The first parameter set seen becomes the unit info when none was set. A
                        // failed cast is caught and logged like any other prepare error.
                        if (mediationInfoData == null) {
                            mediationInfoData = adapterInfo as MediationUnitInfo
                        }
                        adapter.prepareSettings(adapterInfo as MediationInfo)
                    } catch (e: Throwable) {
                        Log.println(
                            Log.WARN, "CAS.AI",
                            adapter.logTag + ": Prepare settings failed" + ": $e"
                        )
                    }
                }
                // A thrown exception is itself used as the error text, so a failing check still
                // fails the request with code 10.
                val verifyError: String? = try {
                    adapter.verifyError
                } catch (e: Throwable) {
                    e.toString()
                }
                if (!verifyError.isNullOrEmpty()) {
                    onFailure(AdError(10, verifyError))
                    return
                }
            }

            // in_ui_init chooses the thread, with a default of 1 for adapterKind 4 or 15 and 0
            // otherwise. For example, kind 4 on a background thread is moved to the main thread
            // through CASHandler.main, while kind 3 on the main thread is posted as a task.
            if (CASHandler.isMainThread()) {
                val initInMainThread = getIntParameter(
                    "in_ui_init",
                    if (adapterKind == 4 || adapterKind == 15) 1 else 0
                ) == 1
                if (initInMainThread) {
                    startInitialization()
                } else {
                    CASHandler.post(createInitTask())
                }
            } else {
                val initInMainThread = getIntParameter(
                    "in_ui_init",
                    if (adapterKind == 4 || adapterKind == 15) 1 else 0
                ) == 1
                if (initInMainThread) {
                    CASHandler.main(createInitTask())
                } else {
                    startInitialization()
                }
            }
        }
    }

    /**
     * Entered from initialize, the init task, dispatchInitialization after an Activity wait,
     * restoreAfterError and runInit. It re-checks the adapter each time.
     */
    fun startInitialization() {
        val adapter = baseAdapter
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            initCallbacks?.run {
                initCallbacks = null
                forEach {
                    it.onInitAdFailure(error)
                }
            }
        }
        if (adapter != null) {
            initState = 10
            this.startTime = System.currentTimeMillis()
            if (CAS.settings.debugMode) {
                var details = "Begin"
                details = "$details [${adapter.adapterVersion}; ${
                    if (CASHandler.isMainThread()) "UI" else "BG"
                }; $appId]"
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: $details")
            }

            try {
                adapter.initAds(this)
                // If initAds has not settled the run (state is still 10), the job is re-posted
                // after 5000 ms, cancelling any earlier one. This applies to adapters that are not
                // main adapters and whose unitLabel does not start with "Core" (case-sensitive).
                if (initState == 10 && adapter !is MainAdAdapter && !unitLabel.startsWith("Core", false)) {
                    cancelJob()
                    CASHandler.post(5000, this)
                }
            } catch (e: ActivityNotFoundException) {
                if (CAS.settings.debugMode) Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag: Delayed to wait Activity"
                )
                val waitTask = Runnable { dispatchInitialization() }
                if (!ServiceLocator.waitForActivity(waitTask)) {
                    CASHandler.post(1000, waitTask)
                }
            } catch (e: Throwable) {
                // Missing SDK classes give code 10, and other throwables wrap the cause. Both go
                // through onFailure, and code 10 has no restore branch there.
                onFailure(
                    if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                        AdError(10, "SDK Not Found")
                    } else {
                        ErrorWithCause("Initialize exception", e)
                    }
                )
            }
        }
    }

    /**
     * Makes the same thread choice as initialize but skips the settings and verify steps; it is
     * used after waiting for an Activity.
     */
    private fun dispatchInitialization() {
        if (CASHandler.isMainThread()) {
            val initInMainThread = getIntParameter(
                "in_ui_init",
                if (adapterKind == 4 || adapterKind == 15) 1 else 0
            ) == 1
            if (initInMainThread) {
                startInitialization()
            } else {
                CASHandler.post(createInitTask())
            }
        } else {
            val initInMainThread = getIntParameter(
                "in_ui_init",
                if (adapterKind == 4 || adapterKind == 15) 1 else 0
            ) == 1
            if (initInMainThread) {
                CASHandler.main(createInitTask())
            } else {
                startInitialization()
            }
        }
    }

    /**
     * Acts only when an error is stored. It clears the error and sets state 1 so requestInit can
     * start a fresh run; main adapters restart at once, others wait for the next requestInit.
     */
    private fun restoreAfterError() {
        if (loadError != null) {
            loadError = null
            initState = 1
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Initialization Restored"
            )
            if (baseAdapter is MainAdAdapter) {
                startInitialization()
            }
        }
    }

    fun retryInitAfter(delay: Int) {
        // For example, retryInitAfter(60000) clears the error a minute later but does not itself
        // start non-main adapters.
        CASHandler.post(delay, Runnable { restoreAfterError() })
    }

    fun createInitTask() = Runnable { startInitialization() }

    override fun onFailure(error: AdError) {
        // The superclass runs first even when the adapter is lost. State and callbacks here change
        // only while the adapter is still held.
        super.onFailure(error)

        val adapter = baseAdapter ?: return
        initState = 1
        loadError = error

        initCallbacks?.run {
            initCallbacks = null
            forEach {
                it.onInitAdFailure(error)
            }
        }

        // Codes 0 and 9 schedule restoreAfterError after 60 s and 10 s. Code 8 tells a
        // MediationAdapter it timed out, and any other code stays failed until something clears
        // loadError.
        when (error.code) {
            0 -> {
                retryInitAfter(60000)
                return
            }
            9 -> {
                retryInitAfter(10000)
                return
            }
            8 -> {
                if (adapter is MediationAdapter) {
                    try {
                        adapter.onInitializeTimeout()
                    } catch (e: Throwable) {
                        Log.println(
                            Log.ERROR, "CAS.AI",
                            "$logTag: Timeout error" + ": $e"
                        )
                    }
                }
                return
            }
            else -> return
        }
    }

    override fun onSuccess() {
        val adapter = baseAdapter ?: return
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Successes [${getElapsedMillis()} ms]"
            )
        }
        cancelJob()
        initState = 2
        loadError = null

        // A success from an adapter that still reports not initialized becomes a NOT_INITIALIZED
        // failure, so onFailure overwrites the state back to 1.
        if (!adapter.isInitialized()) {
            val error = AdError.NOT_INITIALIZED
            onFailure(error)
            return
        }

        // With no callbacks there is nothing to notify, but the success state has already been
        // recorded.
        val callbacks = initCallbacks ?: return
        initCallbacks = null

        // after_init_ms delays the success callbacks, with a default of 500 ms for adapterKind 5
        // and 0 otherwise. At 0 the callbacks run synchronously.
        val delay = getIntParameter(
            "after_init_ms",
            if (adapterKind == 5) 500 else 0
        )

        if (delay > 0) {
            CASHandler.post(delay, Runnable { notifyInitSuccess(callbacks) })
        } else {
            notifyInitSuccess(callbacks)
        }
    }

    private fun notifyInitSuccess(list: ArrayList<MediationInitAdCallback>) {
        list.forEach {
            it.onInitAdSuccess()
        }
    }

    companion object {
        @JvmStatic
        fun restoreInitialization(owner: InitAdRequest) {
            owner.restoreAfterError()
        }

        @JvmStatic
        fun runInit(owner: InitAdRequest) {
            owner.startInitialization()
        }

        @JvmStatic
        fun getIntegrationErrorMessage(owner: InitAdRequest): String {
            // networkId is the same value as adapterKind.
            return AdRequestJob.getIntegrationErrorMessage(MediationAdapters.getAdapterById(owner.networkId))
        }

        @JvmStatic
        fun notifyInitSuccess(list: List<MediationInitAdCallback>) {
            list.forEach {
                it.onInitAdSuccess()
            }
        }
    }
}
