/*
 * Counts the seconds a banner stays more than half on screen and reloads its ad once the count
 * reaches the refresh interval. resume checks the controller, claims the running flag and
 * schedules the first tick through CASHandler.main. Each run then re-posts itself on jobHandler
 * every second until it stops or refreshes. cancelJob clears the flag, removes queued ticks and
 * drops the handler. elapsedSeconds survives pause and resume and is reset only when a refresh
 * fires.
 */
package com.velvovik.internal.content.banner

import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.WeakHolder
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import sdk.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerRefreshJob(renderer: BannerAdController) : CASJob {

    /**
     * The controller is held weakly, and run and cancelJob treat a cleared reference as no
     * controller.
     */
    private val rendererRef = WeakHolder(WeakReference(renderer))

    override var jobHandler: Handler? = null
    /**
     * Set by resume and cleared by run when it stops or refreshes, or by cancelJob; run does
     * nothing while it is false.
     */
    private val jobRunning = AtomicBoolean(false)

    /**
     * Volatile so each thread reads the latest count.
     */
    @Volatile
    internal var elapsedSeconds = 0

    override fun isJobActive(): Boolean =
        jobRunning.get()

    override fun run() {
        if (!jobRunning.get()) return
        val renderer = rendererRef.reference?.get()
        val bannerView = renderer?.bannerView
        // Stopping here queues no further tick, so resume must be called again to restart
        // counting.
        if (renderer == null || bannerView == null || renderer.loading) {
            jobRunning.set(false)
            return
        }
        // The next tick is queued first, so the returns below keep the job ticking each second.
        jobHandler?.postDelayed(this, 1000)
        if (bannerView.visibility != View.VISIBLE) return
        // Only count time while more than half of the banner is on screen
        val rect = Rect()
        val isVisible = bannerView.getLocalVisibleRect(rect)
        // Example: for a 320x50 banner, 160 visible pixels of width is not enough because 160 <=
        // 160, while 161 counts.
        if (!isVisible || rect.width() <= bannerView.width / 2 || rect.height() <= bannerView.height / 2) return

        elapsedSeconds += 1
        // A negative per-banner interval falls back to the global CAS setting.
        val refreshThreshold = if (renderer.refreshInterval < 0)
            CAS.settings.bannerRefreshInterval else renderer.refreshInterval
        // With a threshold of 30, the 30th counted second fires. A threshold of 0 or less never
        // fires, but the job keeps ticking.
        if (refreshThreshold in 1..elapsedSeconds) {
            jobRunning.set(false)
            // Drops the tick queued above, so only the reload drives the next cycle.
            jobHandler?.removeCallbacks(this)
            if (CAS.settings.debugMode) Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${renderer.getLogTag()}: Refresh ad after $elapsedSeconds sec"
            )
            elapsedSeconds = 0
            renderer.load(null, 2)
        }
    }

    override fun cancelJob() {
        // getAndSet makes the log and cleanup happen once per running period, even if several
        // callers cancel.
        if (jobRunning.getAndSet(false)) {
            val renderer = rendererRef.reference?.get()
            if (renderer != null && CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${renderer.getLogTag()}: Refresh ad paused after $elapsedSeconds sec"
                )
            }
            jobHandler?.removeCallbacks(this)
            jobHandler = null
        }
    }

    fun resume(renderer: BannerAdController) {
        if (renderer.currentAd == null || !renderer.bannerView.isShown || renderer.loading) return
        val refreshThreshold = if (renderer.refreshInterval < 0)
            CAS.settings.bannerRefreshInterval else renderer.refreshInterval
        // getAndSet(true) lets only one caller schedule the job. An already exceeded count
        // refreshes on the first tick.
        if (refreshThreshold < 1 || jobRunning.getAndSet(true)) return
        if (CAS.settings.debugMode) Log.println(
            Log.VERBOSE,
            "CAS.AI",
            "${renderer.getLogTag()}: Refresh ad resumed from $elapsedSeconds sec"
        )
        CASHandler.main(1000, this)
    }

}
