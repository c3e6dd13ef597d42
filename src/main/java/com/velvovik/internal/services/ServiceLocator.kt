package com.velvovik.internal.services

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.consent.ConsentFlowManager
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.mediation.DebugUnit
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID

/**
 * Holds the SDK's shared state: the application context, the main adapters by CAS id, privacy,
 * device and app info, the debug and demo flags, and the work postponed while a consent dialog is
 * on screen.
 */
object ServiceLocator {

    const val PREFS_NAME = "com.cleversolutions.ads.file"

    @JvmField
    val lock = Any()

    private val adapters = HashMap<String, MainAdAdapter>()

    // Context and activities

    @JvmStatic
    val contextService = ContextHolder()

    @JvmStatic
    internal val activityHelper = ActivityHelper()

    /**
     * Bit 1 is set once a context is attached, bit 2 once the first main adapter was created.
     */
    @JvmStatic
    @Volatile
    var initFlags = 0

    /**
     * Attaches the application once: lifecycle tracking starts, and the counters kept in the
     * SDK's preferences are read back.
     */
    @JvmStatic
    fun attachContext(context: Context) {
        val application = (context.applicationContext ?: context) as? Application
            ?: (context as? android.app.Activity)?.application ?: return
        if (context is android.app.Activity) {
            contextService.currentActivity = java.lang.ref.WeakReference(context)
        }
        synchronized(lock) {
            if (contextService.applicationOrNull != null) return
            contextService.applicationOrNull = application
            initFlags = initFlags or 1
        }
        application.registerActivityLifecycleCallbacks(activityHelper)
        privacySettings.load()
        advertisingInfo.load(application)
        try {
            val prefs = getPreferences()
            impressionDepth = prefs.getInt("prefs_impression_depth", 0)
            impressionRevenue = prefs.getLong("prefs_impression_revenue", 0L)
            if (!prefs.contains("cas_first_launch")) {
                prefs.edit().putLong("cas_first_launch", System.currentTimeMillis()).apply()
            }
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Service: Read CAS Prefs failed: $e")
        }
        extras["tenjin_key"]?.let { key -> if (tenjin == null) tenjin = TenjinService(key) }
        if (analytics == null && (AdViewUtils.findClass(AnalyticsService.FIREBASE_CLASS) != null
                    || AdViewUtils.findClass(AnalyticsService.APPSFLYER_CLASS) != null)
        ) {
            analytics = AnalyticsService()
        }
    }

    // Main adapters

    /**
     * The main adapter of this CAS id, created on first use; null while no context is known.
     */
    @JvmStatic
    fun getOrCreateAdapter(context: Context?, casId: String): MainAdAdapter? {
        synchronized(lock) {
            adapters[casId]?.let { return it }
        }
        val appContext = context ?: contextService.applicationOrNull ?: return null
        if (contextService.applicationOrNull == null) attachContext(appContext)
        synchronized(lock) {
            return adapters.getOrPut(casId) {
                initFlags = initFlags or 2
                MainAdAdapter(appContext, casId)
            }
        }
    }

    @JvmStatic
    fun findAdapter(casId: String): MainAdAdapter? = synchronized(lock) { adapters[casId] }

    /**
     * For callers that run only once the adapter exists (impressions, shows).
     */
    @JvmStatic
    fun getAdapter(casId: String): MainAdAdapter = getOrCreateAdapter(null, casId)
        ?: throw IllegalStateException("Main adapter for '$casId' not found")

    /**
     * True while an adapter has started but neither finished nor failed its initialization.
     */
    @JvmStatic
    fun isInProgress(): Boolean = synchronized(lock) {
        adapters.values.any { !it.isInitialized() && it.lastError == null }
    }

    // Privacy and consent

    @JvmStatic
    val privacySettings = PrivacySettings()

    @JvmStatic
    internal val consentFlow = ConsentFlowManager()

    /**
     * Work postponed while a consent dialog is on screen; released when the flow completes.
     */
    @JvmStatic
    val postponedTasks = ArrayList<Runnable>()

    /**
     * Keeps the task for later and returns true while a consent dialog is on screen.
     */
    @JvmStatic
    fun postponeRequest(task: Runnable): Boolean {
        if (!consentFlow.isPresenting) return false
        synchronized(postponedTasks) {
            if (!postponedTasks.contains(task)) postponedTasks.add(task)
        }
        return true
    }

    /**
     * True when no postponed work is waiting.
     */
    @JvmStatic
    fun isReady(): Boolean = synchronized(postponedTasks) { postponedTasks.isEmpty() }

    /**
     * Runs the task once an activity is resumed. False when activities are not tracked yet.
     */
    @JvmStatic
    fun waitForActivity(task: Runnable): Boolean {
        if (contextService.applicationOrNull == null) return false
        activityHelper.runOnActivity(task)
        return true
    }

    @JvmStatic
    fun isAppPaused(): Boolean = activityHelper.isPaused

    /**
     * Reading an activity's launch mode needs the package manager of an attached application.
     */
    @JvmStatic
    fun canCheckLaunchMode(): Boolean = contextService.applicationOrNull != null

    // Device, app and user

    @JvmStatic
    val advertisingInfo = AdvertisingInfo()

    @JvmStatic
    val appInfo = UserInfo()

    @JvmStatic
    val connectivity = ConnectionInfo()

    @JvmStatic
    val targeting = UserTargeting()

    /**
     * A random id kept in the SDK's preferences, the last fallback for the bid request's user id.
     */
    @JvmStatic
    val defaultUserId: String by lazy {
        try {
            val prefs = getPreferences()
            prefs.getString("cas_user_id", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("cas_user_id", it).apply()
            }
        } catch (e: Throwable) {
            UUID.randomUUID().toString()
        }
    }

    @JvmStatic
    val extras = HashMap<String, String>()

    @JvmStatic
    var frameworkName: String? = null

    @JvmStatic
    fun getParameter(key: String): String? = extras[key]

    @JvmStatic
    fun getPreferences(): SharedPreferences =
        contextService.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getStoredString(key: String): String? =
        contextService.applicationOrNull?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.getString(key, null)

    /**
     * The time left of the trial ad-free interval, counted from the first launch, in ms.
     */
    @JvmStatic
    fun minLoadDelay(): Int {
        val interval = sdk.CAS.settings.trialAdFreeInterval
        if (interval <= 0 || contextService.applicationOrNull == null) return 0
        val firstLaunch = getPreferences().getLong("cas_first_launch", System.currentTimeMillis())
        val left = interval * 1000L + firstLaunch - System.currentTimeMillis()
        return if (left > 0) left.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() else 0
    }

    // Impressions and revenue

    @JvmStatic
    @Volatile
    var impressionDepth = 0

    /**
     * The sum of round(cpm * 1000) of every impression.
     */
    @JvmStatic
    @Volatile
    var impressionRevenue = 0L

    @JvmStatic
    val priceFormat = DecimalFormat("0.000", DecimalFormatSymbols(Locale.US))

    @JvmStatic
    val numberFormat = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US))

    @JvmStatic
    val adTracker = AdTracker()

    @JvmStatic
    var tenjin: TenjinService? = null

    @JvmStatic
    var analytics: AnalyticsService? = null

    // Debug and demo flags

    @JvmStatic
    @Volatile
    var debugMode = false

    /**
     * Verbose logs of the adapters, asked for with the mediation extra "debugLogs".
     */
    @JvmStatic
    val debugLogs: Boolean
        get() = getParameter("debugLogs") == "true"

    /**
     * Debug logs forced on by the mediation extra "debugMode".
     */
    @JvmStatic
    fun checkDebugFlag(): Boolean = getParameter("debugMode") == "true"

    @JvmStatic
    val debugSettings = DebugSettings()

    @JvmStatic
    val logUnit: DebugUnit = DebugUnit { "Service" }
}
