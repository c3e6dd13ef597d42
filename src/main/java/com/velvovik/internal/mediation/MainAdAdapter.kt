/*
 * Coordinates startup of the ad mediation layer for one CAS id. It loads a remote configuration,
 * applies it, and then hands out per-format ad loaders. `initAds` either applies the configuration
 * it already holds or posts a server request on the IO handler. `applyRemoteConfig` installs new
 * JSON, pushes it to the settings objects, and then calls `run`. `run` sets up event tracking,
 * early adapter init, loader rebuilding and Tenjin consent, then reports the init result.
 * `notifyInitResult` and `checkPendingRequests` share `lastError` and `pendingRequests` to decide
 * whether queued init requests are kept or dropped. `formatConfigs` is guarded by `configLock`,
 * and `config.parameters` by `config.lock`.
 */
package com.velvovik.internal.mediation

import ads.AdError
import sdk.CAS

import android.content.Context
import android.util.Log

import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.EventParams
import com.velvovik.internal.MediationDataParser
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.content.LoadQueue
import com.velvovik.internal.services.AbTestInfo
import com.velvovik.internal.services.AdUnitConfigs
import com.velvovik.internal.services.AppData
import com.velvovik.internal.services.EventTracker
import com.velvovik.internal.services.HttpTask
import com.velvovik.internal.services.RemoteConfigRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

import org.json.JSONObject

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor


/**
 * Acts as the main mediation adapter and also as a `Runnable`, passing itself to
 * `ServiceLocator.postponeRequest`, so the post-config phase in `run` may be re-entered later
 * instead of finishing at once.
 */
class MainAdAdapter(context: Context, casId: String) : MediationAdapterBase(), Runnable {

    val abTestConfig = AbTestInfo()
    val adUnitConfigs = AdUnitConfigs()
    val appData = AppData(casId)
    val eventTracker = EventTracker()

    /**
     * Starts from the file cache, then raw settings, then an empty `RemoteConfig`, so the field is
     * never null even before any network reply. The application context is used when there is one,
     * falling back to the given context.
     */
    internal var remoteConfig: RemoteConfig = MediationSettingsLoader.run {
        val name = AdViewUtils.settingsName(casId)
        val appContext = context.applicationContext ?: context
        var settings = readCachedSettings(appContext, name, casId)
            ?: readRawSettings(appContext, name, casId)
            ?: RemoteConfig()

        // In demo mode the object from `loadTestSettings` is kept and merged with the loaded
        // settings through `copyFrom`.
        if (ServiceLocator.debugSettings.demoMode) {
            val testSettings = loadTestSettings(casId)
            testSettings.copyFrom(settings)
            settings = testSettings
        }
        settings
    }

    /**
     * Counts "Connection failed" replies in `handleErrorMessage`; from the third one on, the
     * adapter falls back to the held configuration or a hard error.
     */
    var failureCount: Int = 0
    /**
     * Holds the last error text reported through `notifyInitResult`. A repeat of the same text
     * does not reschedule `checkPendingRequests`, and `run` uses a non-null value to schedule
     * `retryInitAfter`.
     */
    var lastError: String? = null
    /**
     * Queued init requests that `checkPendingRequests` drops only once no error is recorded.
     */
    internal var pendingRequests: ArrayList<InitAdRequest>? = null
    var adManager: ScreenAdManager? = null

    /**
     * Both arrays have seven slots indexed by `AdFormat.value`; `getOrCreateAdLoader` rejects any
     * format whose value is 7 or more.
     */
    internal var adLoaders = arrayOfNulls<MediationLoadController?>(7)
    internal val adContents = arrayOfNulls<LoadQueue?>(7)
    /**
     * Cleared slot by slot under `configLock` in `run`, and shrunk under the same lock in
     * `disableConfig`.
     */
    val formatConfigs = arrayOfNulls<ArrayList<MediationUnitInfo>>(7)
    val configLock = Any()

    /**
     * Once a body build fails, this stays true, so every later `initAds` call in this instance
     * goes straight to `createLegacyBody`.
     */
    var useLegacyRequest = false

    init {
        config.apply {
            this.casId = casId
            setLogTag("Main")
            // Registers this instance with the shared config under adapter id 33, which is also
            // the id passed to `hasConsent` in the Tenjin consent check.
            setAdapter(33, this@MainAdAdapter)
        }
    }

    override val activityClass: Class<*>
        get() = MainAdAdapter::class.java

    override val adapterVersion: String
        get() = "4.1.0"

    override val sdkVersion: String
        get() = "4.1.0"

    val casId: String
        get() = config.casId

    override fun initAds(request: MediationInitAdRequest) {
        // A runtime simple name that differs from the literal only logs an error; init carries on.
        if (MainAdAdapter::class.simpleName != "MainAdAdapter") {
            Log.e(
                "CAS.AI",
                "${logTag}: Failed to find some required classes. Please ensure proguard rules have not been omitted from the build."
            )
        }
        try {
            // If the `org.json` classes on the classpath lack `wrap`, the call throws, and the
            // catch turns that into a logged warning instead of a crash.
            JSONObject.wrap(JSONObject.NULL)
        } catch (e: Throwable) {
            Log.e(
                "CAS.AI",
                "${logTag}: Detected non-Android core JSON library. Please double-check that none of your third party libraries include custom implementation of org.json.JSONObject."
                    .logError(e)
            )
        }
        // A test request whose CAS id has no '.' skips the network and applies whatever
        // configuration is already held.
        if (request.isTestRequest && !config.casId.contains('.')) {
            applyRemoteConfig()
            return
        }
        // `applyRemoteConfig(details)` stamps server JSON with revision 2, and this check skips a
        // new request for a configuration carrying that revision.
        if (remoteConfig.revision == 2) {
            if (CAS.settings.debugMode) Log.d("CAS.AI", "${logTag}: Remote configuration applied from cache")
            applyRemoteConfig()
            return
        }

        val activity = ServiceLocator.contextService.application
        try {
            val remoteRequest = RemoteConfigRequest(activity, this)
            if (useLegacyRequest) {
                remoteRequest.createLegacyBody()
            } else try {
                remoteRequest.createBody(activity)
            } catch (e: Throwable) {
                Log.w("CAS.AI", "${logTag}: Failed to create request body".logError(e))
                useLegacyRequest = true
                remoteRequest.createLegacyBody()
            }
            if (CAS.settings.debugMode) Log.d("CAS.AI", "${remoteRequest.owner.logTag}: Update Remote configuration")
            // The request runs on the IO handler. Any exception while building it falls back to
            // applying the held configuration, so init still reaches `run`.
            CASHandler.postIO(HttpTask(remoteRequest.requestBuilder, remoteRequest, null, true))
        } catch (e: Throwable) {
            Log.e("CAS.AI", "${logTag}: Failed to create server request".logError(e))
            applyRemoteConfig()
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        return getOrCreateAdLoader(request)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        return getOrCreateAdLoader(request)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return getOrCreateAdLoader(request)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        return getOrCreateAdLoader(request)
    }

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        // App open loaders may be created before init finishes, because `requiredInit` is false
        // here.
        return getOrCreateAdLoader(request, requiredInit = false)
    }

    override fun run() {
        // Snapshots the configuration so the whole pass reads one object, even though
        // `applyRemoteConfig` may replace the field. `earlyInitAdapter` still reads the field
        // itself.
        val conf = remoteConfig
        if (ServiceLocator.postponeRequest(this)) {
            if (CAS.settings.debugMode) Log.d("CAS.AI", "${logTag}: postponed")
            return
        }
        // The second postpone check covers the case where consent data only becomes ready through
        // `onDataReady` for this configuration.
        if (ServiceLocator.consentFlow.onDataReady(conf) && ServiceLocator.postponeRequest(this)) {
            return
        }
        if (ServiceLocator.debugSettings.demoMode) {
            Log.e(
                "CAS.AI", logTag + ": complete (4.1.0) in TEST AD MODE '${config.casId}'"
                        + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            Log.i("CAS.AI", "$logTag: complete (4.1.0) for '${config.casId}' from ${conf.source}")
        }

        val tracker = eventTracker
        // Tracking is set up only when the buffer is empty, the mode is non-zero, an endpoint is
        // set, and demo mode is off; in every other case the buffer is reset to empty.
        if (tracker.buffer.isNotEmpty() || tracker.mode == 0
            || tracker.endpoint.isEmpty() || ServiceLocator.debugSettings.demoMode
        ) {
            tracker.buffer = ""
        } else {
            val params = EventParams().apply {
                val appKey = config.casId
                open(3, "{")
                key("app_id").value(appKey)
                key("country").value(ServiceLocator.appInfo.country ?: "--")
                val advertising = ServiceLocator.advertisingInfo
                advertising.advertisingId?.let {
                    key("advertising_id").value(it)
                }
                key("ad_id_tracking").value(advertising.idTrackingState)
                abTestConfig.abTestGroup?.let {
                    key("abtest").value(it)
                }
                key("config_actual").value(conf.revision)
                close("}", 3, 5)
            }
            // Store the object body without the enclosing braces
            tracker.buffer = params.builder.substring(1, params.builder.length - 1)

            val filesDir = ServiceLocator.contextService.application.filesDir
            tracker.fileSuffix = AdViewUtils.settingsName(config.casId)
            // With suffix S, the queue file is `cas_track_events_S.dat` and the temp file is
            // `cas_temp_track_events_S.dat`, both in the app files dir.
            val fileName = "_track_events_" + tracker.fileSuffix + ".dat"
            tracker.queueFile = File(filesDir, "cas$fileName")
            tracker.tempFile = File(filesDir, "cas_temp$fileName")
            // The preferences key is `cas_track_number` plus the same suffix, and it defaults to 0
            // when absent.
            tracker.trackNumber = ServiceLocator.getPreferences().getInt("cas_track_number" + tracker.fileSuffix, 0)
            try {
                // The temp file is read before the queue file into the same `events` collection.
                // Each read fails on its own, so a broken temp file does not stop the queue from
                // loading.
                EventTracker.readEvents(tracker.tempFile, tracker.events)
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Tracking Service: Read events for last progress".logError(e))
            }
            try {
                EventTracker.readEvents(tracker.queueFile, tracker.events)
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Tracking Service: Read events queue".logError(e))
            }
            tracker.getJob(6)?.run()
        }

        // Any per-format unit lists built from the previous configuration are discarded; the lock
        // keeps this from racing `disableConfig`.
        synchronized(configLock) {
            for (i in formatConfigs.indices) {
                formatConfigs[i] = null
            }
        }
        // The placement index doubles as the adapter id, so only adapters with a non-null entry
        // are early-initialised here.
        for ((index, config) in conf.configByPlacement.withIndex()) {
            if (config != null) {
                earlyInitAdapter(MediationAdapters.getAdapterById(index), false)
            }
        }
        // Adapter 3 always gets an early-init attempt whether or not it has a placement entry, and
        // adapter 9 always receives the current privacy settings.
        earlyInitAdapter(MediationAdapters.getAdapterById(3), false)
        val adapter = MediationAdapters.getAdapterById(9).getAdapter(silent = false)
        adapter.onUserPrivacyChanged(ServiceLocator.privacySettings)

        // The `OpenTestSuit` parameter picks a suite. "cas" loads the suite class reflectively and
        // calls its static `open(Context, String)` with a null receiver, preferring the current
        // activity over the application. Unknown values do nothing.
        when (ServiceLocator.getParameter("OpenTestSuit")) {
            "max" -> earlyInitTestSuit(AdapterInfo.MAX)
            "is" -> earlyInitTestSuit(AdapterInfo.IRONSOURCE)
            "admob" -> earlyInitTestSuit(AdapterInfo.ADMOB)
            "cas" -> {
                val casId: String = config.casId
                try {
                    val clazz = Class.forName("com.velvovik.testsuit.TestSuit")
                    val activityHolder = ServiceLocator.contextService
                    val activity = activityHolder.activityOrNull ?: activityHolder.application
                    clazz.getMethod("open", Context::class.java, String::class.java).invoke(null, activity, casId)
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "Service: Open Test Suit failed".logError(e))
                }
            }
        }
        // Replaces every existing loader with one built from `conf`. The new loader takes over the
        // pending request and preferred handler before it starts. Slots that were never created
        // stay null.
        run {
            val loaders = adLoaders
            adLoaders = Array(loaders.size) { i ->
                val set = loaders[i]
                if (set != null) {
                    AdUnitBuilder.buildAdSet(set.format, casId, conf, conf.ecpmTable[set.format.value])?.apply {
                        currentRequest = set.currentRequest
                        preferredHandler = set.preferredHandler
                        startRequest()
                    }.also {
                        set.currentRequest = null
                        set.handlers.forEach { adUnit -> adUnit.cancel() }
                    }
                } else null
            }
        }

        for (provider in conf.providers) {
            provider.clearSettings()
        }

        // A non-null error from an earlier attempt is cleared here and triggers
        // `retryInitAfter(60_000)`.
        if (lastError != null) {
            lastError = null
            config.retryInitAfter(60_000)
        }

        // If the Tenjin SDK class is missing, the service is dropped, so later `applyRemoteConfig`
        // calls skip it.
        ServiceLocator.tenjin?.let { tenjinService ->
            val tenjinClass = AdViewUtils.findClass("com.tenjin.android.TenjinSDK")
            if (tenjinClass == null) {
                if (CAS.settings.debugMode) Log.d("CAS.AI", "Tenjin Service: SDK Not included")
                ServiceLocator.tenjin = null
            }
            if (tenjinClass != null) {
                val instance = tenjinService.getInstance(tenjinClass)
                if (instance != null) {
                    runCatching {
                        // Takes the part after the first '-' of the A/B group as an integer. "B-3"
                        // gives 3. "B" has no dash and gives null, and "a-b-2" yields "b-2", which
                        // also gives null, so no subversion is sent.
                        val subversion = abTestConfig.abTestGroup?.let { group ->
                            group.indexOf("-").takeIf { it != -1 }
                                ?.let { group.substring(startIndex = it + 1).toIntOrNull() }
                        }
                        if (subversion != null) {
                            if (CAS.settings.debugMode) Log.d("CAS.AI", "Tenjin Service: Append app subversion: $subversion")
                            tenjinClass.getMethod("appendAppSubversion", Int::class.java)
                                .invoke(instance, subversion)
                        }
                    }.onFailure {
                        Log.e("CAS.AI", "Tenjin Service: Failed to set A/B test subversion".logError(it))
                    }
                    if (tenjinService.sdkClass != null) {
                        try {
                            if (config.getBooleanParameter("tenjin_set_consent")) {
                                val privacySettings = ServiceLocator.privacySettings
                                // Opts in when the consent state is not 1 and `hasConsent(33)` is
                                // true or null. Otherwise, `tenjin_opt_out_list` decides what to
                                // send: null sends three default fields, "none" opts in, "all"
                                // opts out, and any other value is split on commas. For example,
                                // "imei,advertising_id" sends two fields. The `optOutParams` calls
                                // go to `sdkObject` rather than `instance`.
                                if (privacySettings.consentState != 1
                                    && privacySettings.hasConsent(33) != false
                                ) {
                                    tenjinClass.getMethod("optIn")
                                        .invoke(instance)
                                } else {
                                    val optOutList = config.getStrParameter("tenjin_opt_out_list")
                                    when (optOutList) {
                                        null -> {
                                            val array = arrayOf("advertising_id", "limit_ad_tracking", "imei")
                                            tenjinClass.getMethod("optOutParams", Array<String>::class.java)
                                                .invoke(tenjinService.sdkObject, array)
                                        }
                                        "none" -> {
                                            tenjinClass.getMethod("optIn")
                                                .invoke(instance)
                                        }
                                        "all" -> {
                                            tenjinClass.getMethod("optOut")
                                                .invoke(instance)
                                        }
                                        else -> {
                                            tenjinClass.getMethod("optOutParams", Array<String>::class.java)
                                                .invoke(tenjinService.sdkObject, optOutList.split(',').toTypedArray())
                                        }
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            Log.e("CAS.AI", "Tenjin Service: Failed to set User consent".logError(e))
                        }
                        runCatching {
                            val cacheSetting = config.getBooleanParameter("tenjin_cache")
                            // The boxed `Boolean` class is used so reflection matches a method
                            // that takes a `java.lang.Boolean` parameter.
                            tenjinClass.getMethod("setCacheEventSetting", Boolean::class.javaObjectType)
                                .invoke(instance, cacheSetting)
                        }.onFailure {
                            Log.e("CAS.AI", "Tenjin Service: Failed to setCacheEventSetting".logError(it))
                        }
                        tenjinService.applyConfig()
                    }
                }
            }
        }

        // Success is reported before auto refresh is set and before the pending-request check is
        // scheduled.
        getInitRequest().onSuccess()
        adManager?.let {
            // Auto refresh needs a loading mode other than 5 plus the matching bit in
            // `enabledTypes`. A value of 6 enables both loaders; a value of 2 enables only the
            // interstitial loader.
            val canShowAd = CAS.settings.loadingMode != 5
            it.interstitialLoader.setAutoRefresh(
                canShowAd && (it.enabledTypes and 2) == 2
            )
            it.rewardedLoader.setAutoRefresh(
                canShowAd && (it.enabledTypes and 4) == 4
            )
        }
        notifyInitResult()
    }

    private fun earlyInitTestSuit(adapterInfo: AdapterInfo) {
        if (CAS.settings.debugMode) Log.v("CAS.AI", "${logTag}: ${adapterInfo.name} Begin early init for Test Suit")
        earlyInitAdapter(adapterInfo, true)
    }

    /**
     * Always forwards a non-null error to the init request. After that, it acts only when the text
     * is null or differs from `lastError`, which stops a repeated error from posting the consent
     * status callback and pending-request check again.
     */
    fun notifyInitResult(error: AdError? = null, errorText: String? = null) {
        if (error != null) {
            getInitRequest().onFailure(error)
        }
        if (errorText == null || lastError != errorText) {
            lastError = errorText
            if (errorText != null) {
                if (CAS.settings.debugMode) Log.d("CAS.AI", "$logTag: $errorText")
                ServiceLocator.consentFlow.postStatusCallback(11, null)
            }
            if (pendingRequests != null) {
                // `checkPendingRequests` runs on the main handler, not on the caller's thread.
                CASHandler.main { checkPendingRequests(this) }
            }
        }
    }

    /**
     * Skips adapters that resolve to the invalid placeholder, and always pushes the current
     * configuration into the network config first. Init is requested only when the network has a
     * unit and either the caller forces it or `early_init` equals 1. That parameter defaults to 1
     * when `initState` is 3, and to 0 otherwise.
     */
    fun earlyInitAdapter(info: AdapterInfo, userForceExpressInit: Boolean) {
        val adapter = info.getAdapter(silent = false)
        if (adapter === InvalidMediationAdapter.instance) return

        val network = adapter.config
        network.applySettings(remoteConfig, null)
        if (network.unit != null) {
            if (userForceExpressInit || network.getIntParameter(
                    "early_init",
                    if (network.initState == 3) 1 else 0
                ) == 1
            ) {
                network.requestInit(this.config.casId, null)?.initialize()
            }
        }
    }

    @Suppress("DEPRECATION")
    internal fun getOrCreateAdLoader(
        request: MediationAdUnitRequest, requiredInit: Boolean = true
    ): MediationLoadController? {
        val id = request.format.value
        // Failure uses the config's `loadError` when one is set and `NOT_INITIALIZED` otherwise.
        if ((requiredInit && !isInitialized()) || id >= adLoaders.size) {
            request.onFailure(config.loadError ?: AdError.NOT_INITIALIZED)
            return null
        }
        var adSet = adLoaders[id]
        if (adSet == null) {
            // Loaders are built lazily and cached per format. A null build leaves the slot empty,
            // so the next call for that format tries the build again.
            adSet = AdUnitBuilder.buildAdSet(request.format, casId, remoteConfig, remoteConfig.ecpmTable[request.format.value])
            adLoaders[id] = adSet
        }
        if (adSet == null) {
            val description = "CAS Id '" + config.casId + "' has no configuration for the " +
                    request.format.label + " Ad format. Please contact our manager."
            request.onFailure(AdError(10, description))
        }
        return adSet
    }

    fun handleErrorMessage(error: String) {
        when (error) {
            "Bad internet" -> notifyInitResult(AdError.NO_CONNECTION, "Connection failed")
            "Connection failed" -> {
                // The first two connection failures report `NO_CONNECTION`. From the third on, the
                // held configuration is applied when it lists providers; when it lists none, error
                // code 0 is reported.
                if (++failureCount < 3) {
                    notifyInitResult(AdError.NO_CONNECTION, error)
                } else if (remoteConfig.providers.isEmpty()) {
                    notifyInitResult(AdError(0, error), error)
                } else applyRemoteConfig()
            }
            "Not registered ID" -> {
                Log.e("CAS.AI", logTag + ": CAS ID is not registered in system: " + config.casId)
                notifyInitResult(AdError(10, error), error)
            }
            "Server error" -> {
                // A server error falls back to the held configuration unless it has no providers.
                if (remoteConfig.providers.isEmpty()) {
                    notifyInitResult(AdError(0, error), error)
                } else applyRemoteConfig()
            }
            else -> notifyInitResult(AdError(10, error), error)
        }
    }

    fun disableConfig(format: AdFormat, data: MediationUnitInfo) {
        synchronized(configLock) {
            formatConfigs[format.value]?.remove(data)
        }
        Log.w("CAS.AI", logTag + ": " + data.identifier + " configuration disabled as invalid")
    }

    /**
     * With `details`, the adapter builds a new configuration stamped with revision 2. In demo mode
     * that configuration is merged into the existing object, so the test settings object survives.
     * Without `details`, the method bails out while offline, reporting `NO_CONNECTION` and
     * skipping `run`.
     */
    fun applyRemoteConfig(details: JSONObject? = null) {
        if (details != null) {
            if (CAS.settings.debugMode) Log.d("CAS.AI", "$logTag: Apply new remote configuration")
            val newConfig = RemoteConfig(details, config.casId)
            newConfig.revision = 2
            if (ServiceLocator.debugSettings.demoMode) {
                remoteConfig.copyFrom(newConfig)
            } else {
                remoteConfig = newConfig
            }
        } else if (!ServiceLocator.connectivity.isOnline()) {
            notifyInitResult(AdError.NO_CONNECTION, "Connection failed")
            return
        }

        // `rawJson` is parsed only once. It is nulled before `run`, so a later call with no
        // details skips the `mainConfig` parse and the `pausedNets` step.
        remoteConfig.rawJson?.let {
            synchronized(config.lock) {
                config.parameters = it.optJSONObject("mainConfig")?.let { json -> MediationDataParser.parse(json) }
            }
            AdViewUtils.optStringArray(it, "pausedNets")?.let { names ->
                MediationAdapters.disableAdapters(names.toList(), "Remote config")
            }
        }
        ServiceLocator.getParameter("disableMediationSources")?.let {
            // The metadata list is comma separated with no trimming, so "a,b" disables adapters
            // "a" and "b".
            value -> value.split(',').let { MediationAdapters.disableAdapters(it, "Metadata") }
        }
        // A value of -1 or missing leaves the pool alone; the size is applied only when the IO
        // executor is a `ThreadPoolExecutor`.
        config.getIntParameter("io_threads", -1).let { size ->
            if (size > -1) (CASHandler.ioExecutor as? ThreadPoolExecutor)?.corePoolSize = size
        }

        val configs = arrayOf(
            CAS.settings,
            ServiceLocator.advertisingInfo,
            ServiceLocator.appInfo,
            ServiceLocator.privacySettings,
            abTestConfig,
            adUnitConfigs,
            eventTracker,
            appData
        )

        // Each settings object reads the applied configuration in the array's order, and Tenjin
        // reads it after them.
        for (config in configs) {
            config.onConfigApplied(this)
        }

        ServiceLocator.tenjin?.onConfigApplied(this)

        remoteConfig.rawJson = null
        run()
    }

    companion object {
        @JvmStatic
        fun checkPendingRequests(mainAdapter: MainAdAdapter) {
            val pendingRequests = mainAdapter.pendingRequests ?: return
            val errorText = mainAdapter.lastError
            val adManager = mainAdapter.adManager
                ?: DemoAdManager(mainAdapter.config.casId)
            val source = mainAdapter.remoteConfig.source

            val privacySettings = ServiceLocator.privacySettings
            // True only when the consent state is not 1, the flow status is at most 3, and either
            // CCPA or GDPR applies.
            val hasPrivacyPreferences = privacySettings.consentState != 1
                    && ServiceLocator.consentFlow.status <= 3
                    && (privacySettings.isAppliesCCPA() || privacySettings.isAppliesGDPR())
            val consentStatus = if (mainAdapter.lastError == null) ServiceLocator.consentFlow.status else null

            for (request in pendingRequests) {
            }
            // While an error is recorded, the pending list is kept for a later `notifyInitResult`.
            // Otherwise, it is cleared.
            if (errorText != null) return
            mainAdapter.pendingRequests = null
        }
    }
}

/**
 * Appends ": " and the full stack trace text from `Log.getStackTraceString` to the message.
 */
private fun String.logError(e: Throwable): String = this + ": " + Log.getStackTraceString(e)
