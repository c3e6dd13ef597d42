/*
 * Tracks one loaded mediated ad and turns its load, show, click and impression callbacks into
 * tracking events. Construction records the load through event job 2, appData and the ad tracker,
 * and captures the ad's price and source. markShown, onClick and onImpression each act once,
 * guarded by bits in flags through checkAndSetFlag. onImpression refreshes the captured values,
 * adds to the shared impression depth and revenue in ServiceLocator, then posts reportImpression.
 * reportImpression saves those totals, forwards revenue to the configured services and prints the
 * impression log line.
 */
package com.velvovik.internal.content

import ads.AdMetadata
import android.content.Context
import android.os.Build
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.MediationUtils
import com.velvovik.internal.services.AdErrorReport
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import org.json.JSONObject
import sdk.CAS
import kotlin.math.round
import kotlin.math.roundToLong

/**
 * Several getters expose the same state under two names: getIdentifier and getSourceUnitId both
 * return unitId, and getLifetimeRevenue delegates to getRevenueTotal.
 */
internal class AdImpression(
    ad: MediationAd,
    override val format: AdFormat,
    internal val casId: String,
    creation: Long,
    eventType: Int
) : AdMetadata, AdContentInfo, DebugUnit {

    /**
     * Resolved once per casId at construction. Its eventTracker, appData and abTestConfig are used
     * by every event below.
     */
    internal val adapter: MainAdAdapter = ServiceLocator.getAdapter(casId)

    /**
     * Starts as the default adapter, but updateSource in init always assigns a new value, so the
     * default is never visible after construction.
     */
    internal var source: AdapterInfo = MediationAdapters.getDefaultAdapter()

    /**
     * Bit set of once-only events already handled: 0b0001 is shown, 0b0010 is impression and
     * 0b1000 is click.
     */
    internal var flags = 0

    /**
     * Declared above init because updateRevenue reads it there. Kotlin runs property initializers
     * and init blocks in source order, so moving this below init would price the ad with precision
     * 0.
     */
    override var revenuePrecision = ad.revenuePrecision

    /**
     * Price per thousand impressions after A/B scaling, rounded to three decimals. It is 0.0
     * whenever revenuePrecision is 0.
     */
    private var cpm = 0.0

    override var creativeId: String? = ad.creativeId

    var unitId: String? = ad.unitId

    /**
     * getFullNetworkName appends this to source.sourceName. A null value means the plain source
     * name is used.
     */
    private val suffix: String? = MediationUtils.extractUnitPrefix(ad)

    init {
        updateRevenue(ad)
        updateSource(ad)
        // The load event goes through job 2 and is submitted. When the tracker returns no job, the
        // load is still recorded in appData and the ad tracker.
        val loadJob = adapter.eventTracker.getJob(2)
        if (loadJob != null) {
            loadJob.setFormat(format)
            loadJob.setAd(ad, null)
            loadJob.setCreation(creation)
            loadJob.setEventType(eventType)
            loadJob.submit()
        }
        adapter.appData.record(2, format, ad)
        ServiceLocator.adTracker.trackLoaded(ad)
    }

    /**
     * Maps format.value to the public AdType. Values 0, 5 and 6 all count as banners, and any
     * unlisted value yields AdType.None.
     */
    fun getAdType(): AdType {
        return when (format.value) {
            1 -> AdType.Interstitial
            2 -> AdType.Rewarded
            4 -> AdType.Native
            3 -> AdType.AppOpen
            0, 5, 6 -> AdType.Banner
            else -> AdType.None
        }
    }

    fun getCpm(): Double {
        return cpm
    }

    fun getCreativeIdentifier(): String? {
        return creativeId
    }

    override fun getLogTag(): String {
        return format.label
    }

    fun getIdentifier(): String? {
        return unitId
    }

    override fun getImpressionDepth(): Int {
        return ServiceLocator.impressionDepth
    }

    fun getLifetimeRevenue(): Double {
        return getRevenueTotal()
    }

    fun getNetwork(): String {
        return source.name
    }

    /**
     * Inverts revenuePrecision: 0 gives 2, 1 gives 1, and every other value, such as 2 or 3, gives
     * 0.
     */
    fun getPriceAccuracy(): Int {
        return when (revenuePrecision) {
            0 -> 2
            1 -> 1
            else -> 0
        }
    }

    /**
     * Per-impression revenue: a cpm of 2.5 gives 0.0025.
     */
    override fun getRevenue(): Double {
        return cpm / 1000.0
    }

    /**
     * The shared total is stored as revenue times one million, so a stored 2500 reads back as
     * 0.0025. See the accumulation in onImpression.
     */
    override fun getRevenueTotal(): Double {
        return ServiceLocator.impressionRevenue / 1e6
    }

    override fun getSourceId(): Int {
        return source.sourceId
    }

    override fun getSourceName(): String {
        return source.sourceName
    }

    override fun getSourceUnitId(): String? {
        return unitId
    }

    /**
     * Returns an empty string if resolving the adapter or reading its SDK version throws.
     */
    fun getVersionInfo(): String {
        return try {
            source.getAdapter(true).getSDKVersion()
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Uses the AdapterInfo carried in AdUnitInfo extras only when its sourceId matches
     * ad.sourceId. Otherwise, including when the extras are of another type, it looks the adapter
     * up by ad.sourceId.
     */
    fun updateSource(ad: MediationAd) {
        var resultSource = (ad.extras as? AdUnitInfo)?.source
        if (resultSource == null || ad.sourceId != resultSource.sourceId) {
            resultSource = MediationAdapters.getAdapterById(ad.sourceId)
        }
        source = resultSource
    }

    /**
     * Returns true only on the first call. Price, ids and source are re-read from the ad only
     * while no impression has been recorded, so values captured by onImpression are kept.
     */
    fun markShown(ad: MediationAd): Boolean {
        if (checkAndSetFlag(ANALYTICS_SHOWN_CALLED)) return false

        if (flags and ANALYTICS_IMPRESSION_CALLED != ANALYTICS_IMPRESSION_CALLED) {
            unitId = ad.unitId
            creativeId = ad.creativeId
            revenuePrecision = ad.revenuePrecision
            updateRevenue(ad)
            updateSource(ad)
        }

        if (CAS.settings.debugMode) {
            // Source id 32 logs the ad's own sourceName instead of the NetworkNames lookup. Every
            // debug log in this class follows the same rule.
            val sourceMessage = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(
                Log.DEBUG, "CAS.AI", "${getLogTag()} > $sourceMessage: Shown creative ${ad.creativeId} "
            )
        }
        return true
    }

    /**
     * The debug log is printed for every click, but job 4 and the appData record run only for the
     * first click.
     */
    fun onClick(ad: MediationAd) {
        if (CAS.settings.debugMode) {
            val sourceMessage = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(
                Log.DEBUG, "CAS.AI", "${getLogTag()} > $sourceMessage: Click"
            )
        }
        if (checkAndSetFlag(ANALYTICS_CLICK_CALLED)) return
        val report = adapter.eventTracker.getJob(4)
        if (report != null) {
            report.setFormat(format)
            report.setAd(ad, null)
            CASHandler.post(report)
        }
        adapter.appData.record(4, format, ad)
    }

    /**
     * Returns true only for the first impression. Later calls change nothing and return false.
     */
    fun onImpression(ad: MediationAd): Boolean {
        if (checkAndSetFlag(ANALYTICS_IMPRESSION_CALLED)) return false

        val extras = ad.extras
        if (extras != null) {
            // A Runnable stored under BID_BILLING_KEY is removed from the extras before it is
            // posted to the IO handler, so a second lookup on these extras finds nothing.
            val task = extras.getParameter(BID_BILLING_KEY)
            if (task != null) {
                extras.setParameter(BID_BILLING_KEY, null)
                if (CAS.settings.debugMode) {
                    val sourceMessage = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
                    Log.println(
                        Log.VERBOSE, "CAS.AI", "${format.label} > $sourceMessage: Post billing notice"
                    )
                }
                CASHandler.postIO(task as Runnable)
            }
        }

        // This becomes the error code passed to reportImpression. Zero means no AdErrorReport is
        // sent.
        var actualSource = 0
        val adRevenue = ad.costPerMille
        // Captured before updateRevenue changes cpm, so it holds the price known before this
        // impression. reportImpression hands it to job 3 as the previous CPM.
        val expectedCpm = cpm

        if (adRevenue > 0) {
            val config = adapter.abTestConfig
            // Flag bit 0x200 enables the CPM scale
            val scale = (if ((config.flags and 0x200) == 512) config.scale else 1.0f).toDouble()
            // With scale 1.0 the allowed drop is 20% of expectedCpm. For example, expected 10.0
            // and reported 7.0 is a drop of 3.0, which exceeds 2.0, so code 32 is reported. A
            // scale of 0.9 widens the allowance to 30%.
            if (expectedCpm - adRevenue > (1.0 - scale + 0.2) * expectedCpm) {
                if (CAS.settings.debugMode) {
                    val sourceMessage = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
                    Log.println(
                        Log.DEBUG, "CAS.AI", "${format.label} > $sourceMessage: Revenue fell more than 20%"
                    )
                }
                actualSource = 32
            }
        } else if (ad.revenuePrecision == 0) {
            actualSource = 64
        }

        unitId = ad.unitId
        creativeId = ad.creativeId
        revenuePrecision = ad.revenuePrecision
        updateRevenue(ad)
        updateSource(ad)

        // Depth counts every first impression, including unpriced ones.
        ServiceLocator.impressionDepth++
        if (cpm > 0) {
            // Revenue accumulates in millionths as cpm times 1000, rounded: a cpm of 2.5 adds
            // 2500.
            ServiceLocator.impressionRevenue = (cpm * 1000.0).roundToLong() + ServiceLocator.impressionRevenue
        }

        // Reporting runs later on CASHandler, with the pre-update expectedCpm and the error code.
        CASHandler.post { reportImpression(this, ad, actualSource, expectedCpm) }
        return true
    }

    fun getFullNetworkName(): String {
        val nameSuffix = suffix
        return if (nameSuffix != null) {
            source.sourceName + nameSuffix
        } else {
            source.sourceName
        }
    }

    /**
     * Example with scale 1: a costPerMille of 1.23456 becomes round(1234.56) / 1000 = 1.235.
     * Callers assign revenuePrecision first, because a precision of 0 forces 0.0 whatever the ad's
     * price.
     */
    fun updateRevenue(ad: MediationAd) {
        cpm = if (revenuePrecision == 0) {
            0.0
        } else {
            val config = adapter.abTestConfig
            val scale = if ((config.flags and 0x200) == 512) {
                config.scale
            } else {
                1f
            }
            round(ad.costPerMille * scale * 1000.0) / 1000.0
        }
    }

    /**
     * Returns true when the flag was already set. Otherwise it sets the flag and returns false, so
     * only the first caller of each event proceeds.
     */
    internal fun checkAndSetFlag(flag: Int): Boolean {
        return if (flags and flag == flag) true else {
            flags = flags or flag
            false
        }
    }

    companion object {

        private const val BID_BILLING_KEY = "cas_bid_bill"
        private const val ANALYTICS_IMPRESSION_CALLED = 0b0010
        private const val ANALYTICS_CLICK_CALLED = 0b1000
        private const val ANALYTICS_SHOWN_CALLED = 0b0001

        /**
         * First saves the depth and revenue totals. Revenue is forwarded only for priced
         * impressions whose source id is not 31. Job 3, the appData record, any error report, the
         * log line and trackShown run for every impression.
         */
        private fun reportImpression(adImpression: AdImpression, ad: MediationAd, error: Int, prevCpm: Double) {
            ServiceLocator.contextService.appContext?.let { app ->
                try {
                    // apply writes the preferences asynchronously. A failure is only logged, and
                    // nothing is saved when there is no app context.
                    with(app.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE).edit()) {
                        putInt("prefs_impression_depth", ServiceLocator.impressionDepth)
                        putLong("prefs_impression_revenue", ServiceLocator.impressionRevenue)
                        apply()
                    }
                } catch (e: Throwable) {
                    LogUtils.printWithStackTrace(": ", e, "Service: Edit CAS Prefs failed", 6, "CAS.AI")
                }
            }

            val abConfig = adImpression.adapter.abTestConfig

            if (adImpression.revenuePrecision != 0 && adImpression.source.sourceId != 31) {
                run tenjinImpLabel@{
                    // Bit 0x1000 of the A/B flags enables this block. Each early return skips only
                    // this step and leaves the analytics reporting below intact.
                    if ((abConfig.flags and 0x1000) != 4096)
                        return@tenjinImpLabel
                    val serviceTenjin = ServiceLocator.tenjin ?: return@tenjinImpLabel
                    var instTenjin = serviceTenjin.instance
                    // Without a stored instance, one is created from the class looked up by name.
                    // If no instance results, the step is skipped.
                    if (instTenjin == null) {
                        val sdkClass = AdViewUtils.findClass("com.tenjin.android.TenjinSDK")
                        if (sdkClass == null) {
                            if (CAS.settings.debugMode) {
                                Log.println(
                                    Log.DEBUG, "CAS.AI", "Tenjin Service: SDK Not included"
                                )
                            }
                            ServiceLocator.tenjin = null
                        }
                        instTenjin = serviceTenjin.createInstance(sdkClass) ?: return@tenjinImpLabel
                    }

                    val tenjinEventMethod = serviceTenjin.method
                    if (tenjinEventMethod != null) {
                        // Precision 0 maps to undisclosed, 1 to bid and anything else to floor.
                        // The revenue field sent below is cpm, not per-impression revenue.
                        val precision =
                            when (adImpression.revenuePrecision) {
                                0 -> "undisclosed"
                                1 -> "bid"
                                else -> "floor"
                            }
                        try {
                            // Invoked reflectively with a single JSONObject. Any throwable is
                            // logged and does not stop the rest of the reporting.
                            tenjinEventMethod.invoke(
                                instTenjin,
                                JSONObject()
                                    .put("ad_unit_id", adImpression.unitId)
                                    .put(
                                        "creative_id",
                                        adImpression.creativeId ?: JSONObject.NULL
                                    )
                                    .put("network_name", adImpression.getFullNetworkName())
                                    .put("revenue", adImpression.cpm)
                                    .put("revenue_precision", precision)
                                    .put("format", adImpression.format.label.lowercase())
                                    .put("ad_revenue_currency", "USD")
                            )

                            if (CAS.settings.debugMode) {
                                Log.println(
                                    Log.VERBOSE, "CAS.AI", "Tenjin Service: Impression event"
                                )
                            }
                        } catch (e: Throwable) {
                            LogUtils.printWithStackTrace(": ", e, "Tenjin Service: Impression event failed", 6, "CAS.AI")
                        }
                    }
                }

                val abFlags = abConfig.flags
                // Bits 0x80 and 0x100 set trackAnalytics and trackAppsFlyer. With neither set,
                // nothing is sent or bundled.
                val trackAnalytics = (abFlags and 0x80) == 128
                val trackAppsFlyer = (abFlags and 0x100) == 256
                if (trackAnalytics || trackAppsFlyer) {
                    // Bits 0x400 (all formats) and 0x800 (ad views only) collect revenue into a bundle instead of reporting
                    if ((abFlags and 0x400) == 1024 ||
                        (abFlags and 0x800) == 2048 && adImpression.format.isAdView
                    ) {
                        // Only priced impressions are bundled. The bundle grows by cpm times 1000,
                        // like impressionRevenue, and is saved under its own key.
                        if (adImpression.getRevenue() > 0) {
                            abConfig.impressionRevenueBundle =
                                (adImpression.cpm * 1000.0).roundToLong() + abConfig.impressionRevenueBundle

                            ServiceLocator.contextService.appContext?.let { app ->
                                try {
                                    with(app.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE).edit()) {
                                        putLong("impression_revenue_bundle", abConfig.impressionRevenueBundle)
                                        apply()
                                    }
                                } catch (e: Throwable) {
                                    LogUtils.printWithStackTrace(": ", e, "Service: Edit CAS Prefs failed", 6, "CAS.AI")
                                }
                            }
                            if (CAS.settings.debugMode) {
                                Log.println(
                                    Log.DEBUG, "CAS.AI", "Analytics service: Impression added to bundle"
                                )
                            }
                        }
                    } else {
                        // Sends per-impression revenue together with both tracking switches.
                        // Nothing is sent when ServiceLocator.analytics is null.
                        ServiceLocator.analytics?.report(
                            adImpression.getFullNetworkName(),
                            adImpression.format.label,
                            adImpression.unitId,
                            adImpression.getRevenue(),
                            abConfig.analyticsKey,
                            trackAppsFlyer,
                            trackAnalytics
                        )
                    }
                }
            }

            // Unlike the submitted load job and the posted click job, the impression job runs
            // synchronously here.
            val impression = adImpression.adapter.eventTracker.getJob(3)
            if (impression != null) {
                impression.setFormat(adImpression.format)
                impression.setAd(ad, prevCpm)
                impression.run()
            }

            adImpression.adapter.appData.record(
                3, adImpression.format, ad
            )

            // A non-zero code from onImpression is reported with this impression's casId, source
            // id and format.
            if (error != 0) {
                AdErrorReport(error, adImpression.casId, null, adImpression.source.sourceId, adImpression.format, null)
                    .run()
            }

            // The summary is printed at INFO, so it appears even outside debug mode.
            with(StringBuilder(adImpression.format.label)) {
                append(" Ad Impression ")
                append(adImpression.getFullNetworkName())
                if (adImpression.getRevenue() > 0) {
                    append(" | Value ")
                    // Revenue marker: precision 1 prints "=", 2 prints ">", 3 prints "~", and
                    // anything else prints "?". For example, precision 1 with revenue 0.0025
                    // appends " | Value = $" followed by the formatted number.
                    val revenueAcc = when (adImpression.revenuePrecision) {
                        1 -> "="
                        2 -> ">"
                        3 -> "~"
                        else -> "?"
                    }
                    append(revenueAcc).append(" ").append("\$").append(
                        ServiceLocator.numberFormat.format(adImpression.getRevenue())
                    )
                }
                val creativeIdentifier = adImpression.getCreativeIdentifier()
                // Null or empty creative ids are omitted, whereas a null unit id is still appended
                // as the text null.
                if (creativeIdentifier?.isNotEmpty() == true) {
                    append(" | CreativeId: ").append(creativeIdentifier)
                }
                append(" | UnitId: ").append(adImpression.getIdentifier())

                ServiceLocator.appInfo.country?.let { country ->
                    append(" | Country: ").append(country)
                }

                append(" | CAS: 4.1.0")
                append(" | API: ").append(Build.VERSION.SDK_INT)
                append(" | Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)

                Log.println(Log.INFO, "CAS.AI", toString())
            }

            ServiceLocator.adTracker.trackShown(ad)
        }
    }

}
