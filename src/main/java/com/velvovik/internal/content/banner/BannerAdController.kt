/*
 * Hosts a mediated banner inside a CASBannerView: it reads the size from XML attributes, starts
 * loads, renders each ready ad into the view and drives periodic refresh through BannerRefreshJob.
 * loadAd retires the current ad, either by completing an agent's impression or by disposing a
 * single ad and stopping, then posts startLoad to the SDK thread. onAdReady swaps the ad's view
 * into the host, marks the impression shown, tells the view's listener, and resumes refresh only
 * while the host is on screen. The refresh interval combines the app's value with the remote value
 * read in selectLoader. Load and render failures reach the view's adListener.
 */
package com.velvovik.internal.content.banner

import ads.AdError
import ads.AdSize
import ads.AdSizeListener

import sdk.CAS

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import units.DisplayUnits

import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.adapters.mintegral.AdapterDisposeTask
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.content.AdController
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.services.AdErrorReport
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView

internal class BannerAdController(
    context: Context,
    val bannerView: CASBannerView,
    casId: String,
    set: AttributeSet?,
    defStyleAttr: Int
) : AdController(context, BannerAdRequest(AdFormat.BANNER, casId)) {

    /**
     * Its elapsedSeconds is reset to 0 for each ready ad and when a failure arrives while an ad is
     * still shown.
     */
    val refreshTask = BannerRefreshJob(this)

    /**
     * The setter goes through BannerAdRequest.setAdSize, so the size id and request format change
     * with it.
     */
    var adSize: AdSize
        get() = (request as BannerAdRequest).size
        set(value) {
            (request as BannerAdRequest).setAdSize(value)
        }

    var adSizeListener: AdSizeListener? = null

    /**
     * -1 means no remote lock. selectLoader stores the remote value here, and setRefreshInterval
     * then uses it in place of the app's request.
     */
    var remoteRefreshInterval = -1

    /**
     * Seconds between refreshes, where 0 means off. It stays -1 until setRefreshInterval runs.
     */
    @JvmField
    @Volatile
    var refreshInterval = -1

    /**
     * While true, loadAd and scheduleRefreshIfNeeded do nothing.
     */
    var destroyed = false

    override fun getLogTag(): String = super.getLogTag() + adSize

    fun resetRefreshState() {
    }

    /**
     * A load starts only with autoRefresh on, no load running, no bound ad, and either a casId or
     * a CAS manager to supply one.
     */
    fun scheduleRefreshIfNeeded() {
        if (autoRefresh && !loading && !destroyed && currentAd == null) {
            if ((request as BannerAdRequest).casId.isNotEmpty() || CAS.manager != null) {
                load(null, 1)
            }
        }
    }

    /**
     * Error code 1 drops the bound ad first. If an ad is still shown afterwards, the failure is
     * not reported and the refresh counter restarts at 0.
     */
    override fun handleFailure(error: AdError) {
        if (error.code == 1) {
            clearAd(false)
        }
        if (currentAd == null) {
            onLoadFailed(error)
        } else {
            refreshTask.elapsedSeconds = 0
            resetRefreshState()
        }
    }

    /**
     * Examples: 3 becomes 0 (off). 30 stays 30 when remoteRefreshInterval is -1, but becomes 60
     * when it is 60. A remote value of 3 locks every later value of 5 or more to 3.
     */
    fun setRefreshInterval(seconds: Int) {
        var sec = seconds
        // Intervals below 5 disable refresh; the remote configuration overrides the rest
        if (sec < 5) sec = 0 else {
            if (remoteRefreshInterval > -1) {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG, "CAS.AI",
                        "$logTag: Refresh interval locked" +
                                " to $remoteRefreshInterval by remote configuration"
                    )
                }
                sec = remoteRefreshInterval
            }
        }
        refreshInterval = sec
        // With no bound ad, the refresh job is left untouched until a later call.
        if (currentAd != null) {
            if (refreshInterval > 0) refreshTask.resume(this) else refreshTask.cancelJob()
        }
    }

    fun loadAd(format: AdFormat) {
        if (loading || destroyed) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "$logTag: Loading Ad in progress, please wait for the load response"
                )
            return
        }
        // An agent banner is deactivated and its impression completed before the new load. A
        // single ad is instead handed to AdapterDisposeTask and this call returns without loading.
        currentAd?.let {
            if (it is MediationBannerAgent) {
                try {
                    it.isActiveAd = false
                    it.impressionComplete()
                } catch (e: Throwable) {
                    val sourceName = if (it.sourceId == 32) it.sourceName
                    else NetworkNames.nameOf(it.sourceId)
                    Log.println(
                        Log.WARN,
                        "CAS.AI",
                        "$logTag > $sourceName: Impression complete" + ": " + Log.getStackTraceString(e)
                    )
                }
            } else if (it is MediationSingleAd) {
                if (CAS.settings.debugMode) {
                    val sourceName = if (it.sourceId == 32) it.sourceName
                    else NetworkNames.nameOf(it.sourceId)
                    Log.println(
                        Log.DEBUG, "CAS.AI",
                        "$logTag > $sourceName: Single Ad destroy before load new ad"
                    )
                }
                CASHandler.main(AdapterDisposeTask(this, 4))
                return
            }
        }
        // An empty casId is filled from the manager's ID when a manager exists.
        if ((request as BannerAdRequest).casId.isEmpty())
            CAS.manager?.let { (request as BannerAdRequest).casId = it.managerID }

        // The request's own format is used because it follows adSize. The load runs on the SDK's
        // thread, after the manager's start that attaches the application.
        CASHandler.post { startLoad((request as BannerAdRequest).format) }
    }

    fun onLoadFailed(error: AdError) {
        // The view's listener hears the failure; its exceptions are logged.
        try {
            bannerView.adListener?.onAdFailedToLoad(AdType.Banner, error.message)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: On Ad View failed" + ": " + Log.getStackTraceString(e))
        }
    }

    /**
     * A remote value of -1 leaves the app's interval alone. Any other value both locks the
     * interval and applies it now.
     */
    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)
        val interval = mainAdapter.remoteConfig.bannerRefresh
        remoteRefreshInterval = interval
        if (interval > -1) setRefreshInterval(interval)
    }

    /**
     * A reset clear is ignored, so an expiry handled by handleAdExpired keeps the banner's ad and
     * view in place.
     */
    override fun clearAd(reset: Boolean) {
        if (!reset) super.clearAd(reset)
    }

    override fun onAdReady(ad: MediationAd) {
        val view: CASBannerView? = bannerView

        if (view == null) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: On Destroy" + ": " + Log.getStackTraceString(e)
                )
            }
            clearAd(false)
            return
        }

        // The refresh countdown restarts for every ad that becomes ready.
        refreshTask.elapsedSeconds = 0

        try {
            val bannerAd = ad as MediationBannerAd
            ad.listener = this

            // The created view is detached from any previous parent before the host's children are
            // replaced, so addView gets a view without a parent.
            val adView = bannerAd.createView(request as BannerAdRequest, this)
            ViewUtils.removeFromParent(adView)
            try {
                view.removeAllViews()
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: Remove all child" + ": " + Log.getStackTraceString(e)
                )
            }
            view.addView(adView)
            adView.visibility = View.VISIBLE

            resetRefreshState()

            // handleImpression notifies listeners only when bit 32 is set, so the flag is set
            // before the bit 2 check decides whether to dispatch here.
            impression?.let { nonNullImpression ->
                nonNullImpression.checkAndSetFlag(32)
                if (nonNullImpression.flags and 2 == 2)
                    handleImpression(nonNullImpression)
            }

            impression?.markShown(ad)
            try {
                bannerView.adListener?.onAdLoaded(AdType.Banner)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: On Ad View loaded" + ": " + Log.getStackTraceString(e))
            }

            // Refresh resumes only when the host is attached, visible, in a visible window, and
            // its parent, if it is a ViewGroup, is shown.
            if (view.parent != null && view.visibility == View.VISIBLE && view.windowVisibility == View.VISIBLE) {
                // Start refreshing only while the banner is visible on screen
                val parent = view.parent as? ViewGroup

                if (parent == null || parent.isShown) {
                    refreshTask.resume(this)
                    scheduleRefreshIfNeeded()
                }
            }
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI", "$logTag: " +
                        "Render banner ad failed: " + Log.getStackTraceString(e)
            )
            val request = request as BannerAdRequest
            CASHandler.post(
                AdErrorReport(
                    16, request.casId,
                    ErrorWithCause("Render banner ad failed", e),
                    ad.sourceId, request.format, 32
                )
            )
            clearAd(false)
            load(null, 3)
        }
    }

    override fun handleImpression(impression: AdImpression) {
        if (impression.flags and 32 == 32) {
            try {
                impressionListener?.onAdImpression(impression)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: On Ad View impression" + ": " + Log.getStackTraceString(e)
                )
            }
        }
    }

    /**
     * The failed ad is dropped and the view's listener is told. A new load follows when the
     * conditions of scheduleRefreshIfNeeded hold.
     */
    override fun handleAdFailed(ad: MediationAd, error: AdError) {
        if (CAS.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName
            else NetworkNames.nameOf(ad.sourceId)
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > $sourceName: Failed: $error")
        }
        clearAd(false)
        onLoadFailed(error)
        scheduleRefreshIfNeeded()
    }

    override fun handleAdClick(ad: MediationAd) {
    }

    /**
     * Refresh is stopped and the host emptied before the ad itself is destroyed.
     */
    override fun destroyAd(ad: MediationAd) {
        refreshTask.cancelJob()
        try {
            bannerView.removeAllViews()
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag: Remove all child views" + ": " + Log.getStackTraceString(e)
            )
        }
        super.destroyAd(ad)
    }

    companion object {
        @JvmStatic
        fun reloadAd(controller: BannerAdController) {
            controller.clearAd(false)
            controller.postLoadTask()
        }
    }

    /**
     * Size mode 0 keeps the request's default size. For mode 1, a screen of 800 by 1280 dp gets
     * LEADERBOARD, while 780 by 360 dp gets BANNER because its width is below 728.
     */
    init {
        if (set != null) {
            val attributes = context.obtainStyledAttributes(
                set, R.styleable.CASBannerView, defStyleAttr, 0
            )
            val sizeMode = attributes.getInt(R.styleable.CASBannerView_bannerSize, 0)
            attributes.recycle()
            if (sizeMode != 0) {
                adSize = when (sizeMode) {
                    1 -> {
                        val metrics = context.resources.displayMetrics
                        if (DisplayUnits.roundDp(metrics.heightPixels / metrics.density) > 720f &&
                            DisplayUnits.roundDp(metrics.widthPixels / metrics.density) >= 728f
                        ) AdSize.LEADERBOARD else AdSize.BANNER
                    }
                    3 -> AdaptiveBannerSize.of(context, -1)
                    4 -> AdSize.LEADERBOARD
                    5 -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }
            }
        }

        // Layout preview shows a placeholder instead of loading. Example: BANNER at 320 by 50 dp
        // with density 2.625 becomes 840 by 131 px, because adding 0.5 before truncating rounds
        // 131.25 down.
        if (bannerView.isInEditMode) {
            val placeholder = TextView(context)
            placeholder.setBackgroundColor(Color.rgb(0, 196, 147))
            placeholder.setTextColor(Color.BLACK)
            placeholder.text = "CAS Banner View"
            placeholder.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            if (adSize.isAdaptive) adSize = AdSize.BANNER
            val size = adSize
            val density = context.resources.displayMetrics.density
            val point = Point((size.width * density + 0.5f).toInt(), (size.height * density + 0.5f).toInt())
            bannerView.addView(placeholder, point.x, point.y)
        }
    }
}
