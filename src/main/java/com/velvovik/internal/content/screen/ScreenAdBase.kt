/*
 * Drives the display of full-screen ads on top of the shared AdController load flow. A single
 * companion slot, currentScreenAd, marks which instance is on screen. The load, show, dismiss and
 * failure paths check it, so a second show is refused while one runs, and an ad that finishes
 * loading mid-display is parked in pendingAd until the next load call restores it. showScreen2
 * runs on the main thread. It checks the load delay, app pause, connectivity and any ad still
 * showing, may pull the highest-priced cached ad from the adapter's load units, then hands that ad
 * this controller as its listener. Outcomes go to the content callback first and otherwise to the
 * listener or the queued load callbacks, and show, failure and shown steps post tracking jobs.
 */
package com.velvovik.internal.content.screen

import ads.AdError
import ads.AdListener

import sdk.CAS

import android.app.Activity
import android.content.Context
import android.util.Log

import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.EventUtils
import com.velvovik.internal.content.AdController
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.mediation.MediationLoadController
import com.velvovik.internal.content.screen.ScreenAdActivityHelper.scheduleImpressionTimeout
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.MediationLoadUnit
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong

/**
 * Subclasses supply the concrete format; the request is always built as a ScreenAdRequest, which
 * is why members cast request to it.
 */
internal abstract class ScreenAdBase(
    context: Context,
    casId: String,
    format: AdFormat
) : AdController(context, ScreenAdRequest(format, casId)) {

    /**
     * Ad that finished loading while this instance was on screen; the next load call delivers it
     * instead of starting a new request, and destroyPending destroys it.
     */
    private var pendingAd: MediationAd? = null

    /**
     * Wall-clock millis when the last show attempt started; a later showScreen2 compares it
     * against screen_fail_after_sec to decide whether a running display may be skipped.
     */
    private var showStartTime = 0L

    /**
     * Set from the autoShow argument of the last showScreen2 call and reported as show_mode A or M
     * in tracking jobs.
     */
    var autoShowMode = false

    /**
     * Class of the front activity when a show starts; lastActivityClass is reset to null at the
     * same moment.
     */
    var showingActivityClass: Class<*>? = null
    var lastActivityClass: Class<*>? = null

    private var adListener: AdListener? = null

    /**
     * Load callbacks attached through attachLoadEvent; onAdReady and handleFailure walk them only
     * when no content callback is set, and only for interstitial and rewarded subclasses.
     */
    @JvmField
    var eventQueue: CASEvent<Any>? = null
    /**
     * Cleared on a posted task by clearAd when the ad is fully dropped while no screen ad is
     * showing.
     */
    val eventRoot = CASEvent<Any>()

    /**
     * Keeps at most one weak reference to this instance in the activity helper's shared list,
     * present only while the value is true.
     */
    var autoShowEnabled: Boolean = false
        set(value) {
            // Assigning the current value returns early, so the shared list is not rescanned.
            if (value == field) return
            field = value
            if (CAS.settings.debugMode) {
                LogUtils.printAppended(StringBuilder().append(logTag).append(": ").append("Set auto show enabled $value"), "", 3, "CAS.AI")
            }
            val activityHelper = ServiceLocator.activityHelper
            // The list is shared with other screen ads, so it is rotated under the helper's lock.
            synchronized(activityHelper.lock) {
                // Each entry is taken from the front once and re-added at the back unless it is
                // cleared or points at this instance, so [A, this, dead] becomes [A] and survivors
                // keep their order.
                repeat(activityHelper.adRefs.size) {
                    val ref = activityHelper.adRefs.removeFirst()
                    val ad = ref.get()
                    if (ad == null || ad === this) {
                        return@repeat
                    }
                    activityHelper.adRefs.addLast(ref)
                }
                // Only enabling adds this instance back at the tail; disabling leaves it pruned.
                if (value) {
                    activityHelper.adRefs.addLast(WeakReference(this))
                }
            }
        }

    fun getAdListener(): AdListener? {
        return (request as ScreenAdRequest).adListener
    }

    fun getContentCallback(): ScreenAdContentCallback? {
        return (request as ScreenAdRequest).contentCallback
    }

    final override fun handleImpression(impression: AdImpression) {
        impressionListener?.onAdImpression(impression)
        getAdListener()
    }

    /**
     * With a content callback, the load is reported only if an impression object exists. Otherwise
     * every queued AdLoadCallback gets onAdLoaded for interstitial or rewarded subclasses, and
     * other formats get no load notice.
     */
    override fun onAdReady(ad: MediationAd) {
        val callback = getContentCallback()
        if (callback != null) {
            val impression = impression
            if (impression != null) {
                callback.onAdLoaded(impression)
            }
        } else {
            val queue = eventQueue
            if (queue != null) {
                val adType = when (this) {
                    is InterstitialAdContent -> AdType.Interstitial
                    is RewardedAdContent -> AdType.Rewarded
                    else -> null
                }
                if (adType != null) {
                    var node = queue.root
                    while (node != null) {
                        // The next node is read before the callback runs, so the walk does not
                        // depend on what the callback does to the current node.
                        val next = node.next
                        try {
                            (node.value as AdLoadCallback).onAdLoaded(adType)
                        } catch (e: Throwable) {
                            // A failing listener does not stop the others
                        }
                        node = next
                    }
                }
            }
        }
    }

    /**
     * Only the on-screen instance reacts. Closing is scheduled on the main thread 100 ms later
     * when there is no impression or checkAndSetFlag(16) returns false.
     */
    final override fun onAdDismissed(ad: MediationAd) {
        if (this === currentScreenAd) {
            val impression = impression
            if (impression == null || !impression.checkAndSetFlag(16)) {
                CASHandler.main(100) { notifyAdClosed(this, ad) }
            }
        }
    }

    /**
     * The content callback hears of the click only when an impression exists; the listener hears
     * of it regardless.
     */
    final override fun handleAdClick(ad: MediationAd) {
        impression?.let { imp ->
            getContentCallback()?.onAdClicked(imp)
        }
        getAdListener()?.onClicked()
    }

    /**
     * The shared slot is freed and the ad cleared before callbacks run, so a callback that calls
     * load or showScreen2 is not refused as still displaying. The listener is dropped after one
     * close, and autoRefresh starts a new load.
     */
    open fun onAdClosed(ad: MediationAd) {
        // Sets the activity helper's suppressUntil to 10 seconds after the close.
        ServiceLocator.activityHelper.suppressUntil = System.currentTimeMillis() + 10000L
        currentScreenAd = null
        if (CAS.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > $sourceName: Closed")
        }
        clearAd(false)

        // Callback exceptions are only logged, so the listener reset and the reload still happen.
        try {
            impression?.let { imp ->
                getContentCallback()?.onAdDismissed(imp)
            }
            getAdListener()?.onClosed()
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", logTag + ": On Ad Dismissed" + LogUtils.stackTrace(": ", e))
        }
        setAdListener(null)

        if (autoRefresh) {
            load(null, 1)
        }
    }

    /**
     * A load that completes while this instance is on screen is kept aside instead of taking the
     * base success path; load hands it back later.
     */
    final override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        if (currentScreenAd === this) {
            // Save ad if currently ad showing
            pendingAd = ad
            if (CAS.settings.debugMode) {
                val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $sourceName: Saved as pending content during impression")
            }
        } else {
            super.onAdLoadSuccess(request, ad)
        }
    }

    /**
     * A content callback takes the failure and ends handling. Otherwise the error message goes to
     * each queued AdLoadCallback, for interstitial and rewarded subclasses only. With neither
     * present, nothing is reported.
     */
    override fun handleFailure(error: AdError) {
        val callback = getContentCallback()
        if (callback != null) {
            val format = (this.request as ScreenAdRequest).format
            callback.onAdFailedToLoad(format, error)
            return
        }
        val queue = eventQueue
        if (queue != null && queue.root != null) {
            val adType = when (this) {
                is InterstitialAdContent -> AdType.Interstitial
                is RewardedAdContent -> AdType.Rewarded
                else -> null
            }
            if (adType != null) {
                val message = error.message
                var node = queue.root
                while (node != null) {
                    val next = node.next
                    try {
                        (node.value as AdLoadCallback).onAdFailedToLoad(adType, message)
                    } catch (e: Throwable) {
                        // A failing listener does not stop the others
                    }
                    node = next
                }
            }
        }
    }

    /**
     * Failures of an instance that is not on screen are ignored. Otherwise the slot is freed, the
     * ad cleared, the failure reported and, with autoRefresh, a reload started.
     */
    final override fun handleAdFailed(ad: MediationAd, error: AdError) {
        if (this === currentScreenAd) {
            currentScreenAd = null
            clearAd(false)
            reportShowFailed(ad, error)

            if (autoRefresh) {
                load(null, 1)
            }
        }
    }

    /**
     * True only when this instance is not on screen, holds a non-expired ad and getLoadDelay() is
     * below 1; a null currentAd yields false through the == true comparison.
     */
    fun isReadyToShow(): Boolean {
        return (currentScreenAd !== this && currentAd?.let { ad ->
            !ad.isExpired()
        } == true
        && getLoadDelay() < 1)
    }

    /**
     * Ignored while on screen. Otherwise it stops auto refresh, drops the ad and listener, turns
     * off auto show and destroys any parked pendingAd.
     */
    fun destroyPending() {
        if (currentScreenAd === this) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: The Destroy() call is ignored, the ad is still displayed")
            }
            return
        }
        setAutoRefresh(false)
        clearAd(false)
        setAdListener(null)
        autoShowEnabled = false
        try {
            pendingAd?.destroy()
            pendingAd = null
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", logTag + ": Destroy pending content" + LogUtils.stackTrace(": ", e))
        }
    }

    /**
     * Three short-cuts come before the base load. While on screen it fails with code 12, a
     * still-valid ad is announced again through onAdReady, and a parked pendingAd is delivered.
     * Only when none applies does the mediation load run.
     */
    final override fun load(context: Context?, reloadFlag: Int) {
        if (currentScreenAd === this) {
            val message = "Ad load requested, but a screen ad is still being displayed"
            Log.println(Log.WARN, "CAS.AI", "$logTag: $message. Please wait for the screen ad to be dismissed before loading a new one.")
            postFailure(AdError(12, message))
            return
        }
        currentAd?.let { ad ->
            if (!ad.isExpired()) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ad load requested, but an ad is already ready to be shown.")
                }
                onAdReady(ad)
                return
            }
        }

        val pending = pendingAd
        if (pending != null) {
            // Cleared before delivery; the on-screen check above has already passed, so
            // onAdLoadSuccess takes the base path instead of parking it again.
            pendingAd = null
            if (CAS.settings.debugMode) {
                val sourceName = if (pending.sourceId == 32) pending.sourceName else NetworkNames.nameOf(pending.sourceId)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $sourceName: Restore as pending content")
            }
            onAdLoadSuccess(request, pending)
            return
        }

        super.load(context, reloadFlag)
    }

    /**
     * Cancels the companion's shared cancelable job before the base clear.
     */
    override fun clearAd(pendingOnly: Boolean) {
        cancelableJob?.cancelJob()
        cancelableJob = null

        super.clearAd(pendingOnly)

        // Events are dropped only on a full clear while no screen ad is showing, and on a posted
        // task rather than inline.
        if (!pendingOnly && currentScreenAd == null && eventRoot.root != null) {
            // clear ad event if content not showed.
            CASHandler.post { clearEvents(this) }
        }
    }

    fun attachLoadEvent(queue: CASEvent<Any>?) {
        eventQueue = queue
    }

    fun setAdListener(listener: AdListener?) {
        (request as ScreenAdRequest).adListener = listener
    }

    fun showScreen2(activity: Activity?, autoShow: Boolean) {
        val handler = CASHandler
        // Must run on the main thread; currentScreenAd and showStartTime are read and written here
        // without locking.
        if (!handler.isMainThread()) {
            throw IllegalStateException("Must be called on the Main application thread")
        }
        if (activity != null) {
            ServiceLocator.contextService.currentActivity = WeakReference(activity)
        }

        val adapter = ServiceLocator.getAdapter((request as ScreenAdRequest).casId)
        // Tracking job 7 records the request with show_mode A for auto or M for manual, before any
        // check can fail.
        adapter?.eventTracker?.getJob(7)?.let { job ->
            job.setFormat((request as ScreenAdRequest).format)
            job.params.key("show_mode")
            job.params.value(if (autoShow) "A" else "M")
            handler.post(job)
        }

        this.autoShowMode = autoShow

        // A positive delay in ms fails the show with code 11; for example 4500 is logged as 4
        // seconds by integer division.
        val nowToLoad = getLoadDelay()
        if (nowToLoad > 0) {
            if (CAS.settings.debugMode) {
                LogUtils.printAppended(
                    StringBuilder().append(logTag).append(": ")
                        .append("Ad will be available in ${nowToLoad / 1000} seconds"),
                    "", 3, "CAS.AI"
                )
            }
            reportShowFailed(null, AdError(11, null))
            return
        }

        val adapterConfig = adapter?.config
        // A paused app fails with code 13 unless the adapter config sets screenad_check_app_pause
        // to false; a missing config or key still checks.
        if (ServiceLocator.isAppPaused() && adapterConfig?.getBooleanParameterOrNull("screenad_check_app_pause") != false) {
            reportShowFailed(null, AdError(13, null))
            return
        }

        // Connectivity is checked unless the unit label contains Core or the config turns
        // screenad_check_connection off.
        if (!(request as ScreenAdRequest).unitLabel.contains("Core")
            && adapterConfig?.getBooleanParameterOrNull("screenad_check_connection") != false
            && !ServiceLocator.connectivity.isConnected()
        ) {
            reportShowFailed(null, AdError.NO_CONNECTION)
            return
        }

        // A screen ad with a bound ad is still on screen, so this show is refused, silently
        // dropped or allowed to skip the running display.
        val showingContent = currentScreenAd
        val existAd = showingContent?.currentAd
        if (showingContent != null && existAd != null) {
            // Refused with code 12 when a different instance of another format is showing and
            // screenad_break_impr_samef is true.
            val interruptItself = showingContent !== this
                    && (showingContent.request as ScreenAdRequest).format != (this.request as ScreenAdRequest).format
                    && adapterConfig?.getBooleanParameterOrNull("screenad_break_impr_samef") == true
            if (interruptItself) {
                reportShowFailed(null, AdError(12, null))
                return
            }
            // screen_fail_after_sec comes from the showing ad's network settings, default 40; a
            // negative value means the running display is never skipped.
            val impressionBreakPeriodSec = MediationAdapters.getAdapterById(existAd.sourceId)
                .getSettings()
                .getIntParameter("screen_fail_after_sec", 40)
            val timePassed = System.currentTimeMillis()
            // With 40 s and a display that began at t, a request before t + 40000 ms is refused:
            // silently for the same instance, with code 12 for another.
            if (impressionBreakPeriodSec < 0 || timePassed < showingContent.showStartTime + impressionBreakPeriodSec * 1000) {
                if (showingContent === this) {
                    Log.println(Log.WARN, "CAS.AI", "$logTag: Ad show requested, but a screen ad is still being displayed")
                    return
                }
                reportShowFailed(null, AdError(12, null))
                return
            }
            // Past that period, a different instance's display is failed through onAdFailedToShow;
            // for this same instance only a warning is logged and the show goes on.
            val message = "Visible ads skipped after timeout: ${timePassed - showingContent.showStartTime}"
            if (showingContent === this) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: $message")
            } else {
                showingContent.onAdFailedToShow(existAd, AdError(0, message))
            }
        }

        // With no bound ad but autoRefresh on, it waits up to screenad_show_mct ms (default 500; a
        // negative value disables it) for the highest-priced cached ad of this format and binds
        // it.
        if (currentAd == null && autoRefresh && adapterConfig != null) {
            val format = (request as ScreenAdRequest).format
            val loadManager = adapter!!.adLoaders[format.value]
            if (loadManager != null) {
                val timeout = adapterConfig.getIntParameter("screenad_show_mct", 500)
                if (timeout >= 0) {
                    try {
                        // Any exception from the wait or the search is logged, and the show
                        // continues with whatever currentAd holds.
                        val ad = handler.await(timeout.toLong(), Callable { findBestAd(loadManager) })
                        if (ad != null) {
                            bindAd(ad)
                        }
                    } catch (e: Throwable) {
                        Log.println(Log.ERROR, "CAS.AI", logTag + ": Find ad in global cache" + LogUtils.stackTrace(": ", e))
                    }
                }
            }
        }

        val nowToShow = currentAd

        if (nowToShow == null) {
            // NOT_READY when online, NO_CONNECTION otherwise.
            val error = if (ServiceLocator.connectivity.isConnected()) AdError.NOT_READY else AdError.NO_CONNECTION
            reportShowFailed(null, error)
            return
        }
        // The slot is claimed before the checks below, so each of their failures goes through
        // onAdFailedToShow with this instance already marked as showing.
        currentScreenAd = this
        if (nowToShow !is MediationScreenAd) {
            onAdFailedToShow(nowToShow, AdError(0, "${nowToShow::class} must implement " + MediationScreenAd::class.qualifiedName))
            return
        }
        val impression = impression
        if (impression == null) {
            onAdFailedToShow(nowToShow, AdError(0, "Invalid state, impression not created"))
            return
        }
        // Taken just before showing; later showScreen2 calls use it for the skip-after-timeout
        // check.
        showStartTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) {
            val sourceName = if (nowToShow.sourceId == 32) nowToShow.sourceName else NetworkNames.nameOf(nowToShow.sourceId)
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $sourceName: Try show")
        }
        showingActivityClass = ServiceLocator.contextService.getActivityOrNull()?.javaClass
        lastActivityClass = null
        try {
            // The listener is set before showScreen, so callbacks raised during the show reach
            // this controller.
            nowToShow.setListener(this)
            nowToShow.showScreen(this)
        } catch (e: Throwable) {
            onAdFailedToShow(nowToShow, ErrorWithCause("Show exception", e))
            return
        }

        // If bit 1 of impression.flags is already set when showScreen returns, no follow-up is
        // scheduled.
        if ((impression.flags and 1) == 1) return

        // Impression not marked as shown yet: schedule a follow-up check
        val delayMs = impression.adapter.config.getIntParameter("screenad_break_dfs", 3000)
        scheduleImpressionTimeout(delayMs, 3, this)
    }

    /**
     * Only for the on-screen instance. It cancels the shared job, then notifies and posts tracking
     * job 9 only when markShown returns true and a content callback or listener exists.
     */
    final override fun onAdShowed(ad: MediationAd) {
        if (this === currentScreenAd) {
            impression?.let { impression ->
                cancelableJob?.cancelJob()
                cancelableJob = null
                val notify = impression.markShown(ad) && (getContentCallback() != null || getAdListener() != null)
                if (notify) {
                    CASHandler.main { notifyAdShown(this, impression) }

                    impression.adapter.eventTracker.getJob(9)?.let { job ->
                        job.setFormat(impression.format)
                        job.params.key("show_mode")
                        job.params.value(if (autoShowMode) "A" else "M")
                        job.setAd(ad, null)
                        CASHandler.post(job)
                    }
                }
            }
        }
    }

    /**
     * Logs, notifies the content callback and then the listener, drops the listener and posts
     * tracking job 8 with the error code and show mode. The ad is attached only when known, and
     * currentScreenAd is left untouched.
     */
    fun reportShowFailed(ad: MediationAd?, error: AdError) {
        val sourceName = if (ad == null) "null" else if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
        Log.println(Log.ERROR, "CAS.AI", "$logTag > $sourceName: Show Failed: $error")
        try {
            getContentCallback()?.onAdFailedToShow((request as ScreenAdRequest).format, error)
            getAdListener()?.onShowFailed(error.message)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", logTag + ": On Ad Failed To Show" + LogUtils.stackTrace(": ", e))
        }
        setAdListener(null)

        ServiceLocator.getAdapter((request as ScreenAdRequest).casId)?.eventTracker?.getJob(8)?.let { job ->
            job.setFormat((request as ScreenAdRequest).format)
            job.params.key("error_code")
            job.params.value(error.code)
            job.params.key("show_mode")
            job.params.value(if (autoShowMode) "A" else "M")
            ad?.let { job.setAd(it, null) }
            CASHandler.post(job)
        }
    }

    companion object {
        /**
         * Shared across all instances: the one on screen, or null. showScreen2 sets it; close and
         * show failure clear it.
         */
        @JvmField
        var currentScreenAd: ScreenAdBase? = null

        /**
         * Shared job cancelled by clearAd and onAdShowed.
         */
        @JvmField
        var cancelableJob: CASJob? = null

        @JvmField
        val lastInterstitialTime = AtomicLong(0)

        @JvmStatic
        fun clearEvents(ad: ScreenAdBase) {
            EventUtils.clear(ad.eventRoot)
        }

        fun notifyAdShown(ad: ScreenAdBase, impression: AdImpression) {
            try {
                ad.getContentCallback()?.onAdShowed(impression)
                ad.getAdListener()?.onShown(impression)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", ad.logTag + ": On Ad Shown" + LogUtils.stackTrace(": ", e))
            }
        }

        fun notifyAdClosed(ad: ScreenAdBase, nowShowingAd: MediationAd) {
            ad.onAdClosed(nowShowingAd)
        }

        /**
         * Picks the cached unit with the highest cost per mille. The -10.0 start lets any higher
         * price win, and ties keep the earlier unit, so prices 1.2, 3.5, 3.5 pick the second unit.
         * Returns null when no unit has a cached ad or the consumed ad is not a MediationScreenAd.
         */
        fun findBestAd(loadManager: MediationLoadController): MediationScreenAd? {
            var bestPrice = -10.0
            var bestAdUnit: MediationLoadUnit? = null

            for (unit in loadManager.handlers) {
                val unitData = unit.getCachedUnit()
                if (unitData != null) {
                    val unitPrice = unitData.getCostPerMille()
                    if (bestPrice < unitPrice) {
                        bestAdUnit = unitData
                        bestPrice = unitPrice
                    }
                }
            }

            return bestAdUnit?.consumeAd() as? MediationScreenAd
        }
    }
}
