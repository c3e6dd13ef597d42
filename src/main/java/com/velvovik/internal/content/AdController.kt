/*
 * Base controller that binds a mediated ad, keeps its impression record and turns the ad's
 * callbacks into work on the main thread. Load results enter through onAdLoadSuccess, which clears
 * the old ad and calls bindAd for a new one, unless a back fill ad would replace a priced one.
 * Expiry, click, impression and show-failure callbacks post runnables through CASHandler.main. The
 * companion helpers call each abstract handler inside a try/catch that logs. autoRefresh decides
 * whether an expired ad triggers a new load or a reported failure.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.content.Context
import android.util.Log


import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.content.screen.RewardedAdContent
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.services.AdErrorReport
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.base.CASHandler

import ads.AdError
import sdk.CAS


internal abstract class AdController(context: Context, request: AbstractAdRequest) :
    BaseAdLoader(context, request), MediationAdListener {

    /**
     * Null means no ad is bound. bindAd sets it and clearAd resets it.
     */
    var currentAd: MediationAd? = null
    /**
     * A new record is built for each bound ad in bindAd. clearAd leaves it in place, so it can
     * outlive currentAd.
     */
    var impression: AdImpression? = null

    var impressionListener: OnAdImpressionListener? = null

    /** Off until the owner turns it on (setAutoRefresh), which starts the first load. */
    internal var autoRefresh = false

    final override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    /**
     * Only posts action code 1 with the ad to the main thread. No state changes here.
     */
    final override fun onAdExpired(ad: MediationAd) {
        CASHandler.main(AdActionRunnable(this, ad, 1))
    }

    /**
     * Acts only when an impression is bound and onImpression returns true. If bit 1 of flags is
     * still clear, onAdShowed runs before the impression is dispatched.
     */
    final override fun onAdImpression(ad: MediationAd) {
        impression?.let {
            if (it.onImpression(ad)) {
                if (it.flags and 1 != 1)
                    onAdShowed(ad)
                CASHandler.main(ActionRunnable(4, this, it))
            }
        }
    }

    final override fun onAdClicked(ad: MediationAd) {
        impression?.updateSource(ad)
        CASHandler.main(AdActionRunnable(this, ad, 0))
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    /**
     * The bound impression's flags are overwritten with 19, and an AdErrorReport is posted only
     * for error code 0. The DeferredCall with code 21 is posted even when no impression is bound.
     */
    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        impression?.run {
            flags = 19
            if (error.code == 0) {
                CASHandler.post(
                    AdErrorReport(
                        128, casId, error, source.sourceId, format, null
                    )
                )
            }
        }
        CASHandler.main(DeferredCall(this, ad, error, 21))
    }

    /**
     * Callers only need a null check: when no activity is available, this reports a show failure
     * with error code 13 before returning null.
     */
    final override fun requireUIContext(ad: MediationAd): Activity? {
        ServiceLocator.contextService.getActivityOrNull()?.let { return it }

        onAdFailedToShow(ad, AdError(13, null))
        return null
    }

    /**
     * Bids are passed straight to the base loader without being bound here.
     */
    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        if (ad is MediationAdBid) {
            super.onAdLoadSuccess(request, ad)
            return
        }
        val current = currentAd
        // A back fill ad without price never replaces an applied ad with a known price
        if (current != null && ad.costPerMille < 0.0 && current.costPerMille > 0.0) {
            if (CAS.settings.debugMode) {
                val sourceName = if (ad.sourceId == 32) ad.sourceName
                else NetworkNames.nameOf(ad.sourceId)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag > $sourceName: Skip back fill ad as live ad is applied"
                )
            }
            // Example: with a bound ad at costPerMille 1.5 and a new ad at -1.0, the bound ad is
            // reported as the load result and the new ad is never bound.
            super.onAdLoadSuccess(request, current)
            return
        }
        // Receiving the already bound instance again keeps its impression. Only a different ad is
        // cleared and rebound.
        if (currentAd != ad) {
            clearAd(false)
            bindAd(ad)
        }
        super.onAdLoadSuccess(request, ad)
    }

    fun bindAd(ad: MediationAd) {
        ad.listener = this
        // The format is forced before the impression below captures request.format, so rewarded
        // content always records REWARDED.
        if (this is RewardedAdContent) {
            (request as ScreenAdRequest).format = AdFormat.REWARDED
        }
        impression = AdImpression(ad, request.format, request.casId, request.getElapsedMillis(), loadStep)
        // Set last: the ad reads as ready (isReadyToShow, on the main thread) only with its own
        // impression in place.
        currentAd = ad
    }

    /**
     * Only the bound ad counts. While a load is running, the expiry is only logged and the ad
     * stays bound.
     */
    fun handleAdExpired(ad: MediationAd) {
        if (currentAd == ad) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName
            else NetworkNames.nameOf(ad.sourceId)
            Log.println(Log.WARN, "CAS.AI", "$logTag > $sourceName: Ad Expired")
            if (!loading) {
                clearAd(true)
                // With autoRefresh a load starts at once. Otherwise listeners get AdError.EXPIRED.
                if (autoRefresh) load(null, 1) else
                    postFailure(AdError.EXPIRED)
            }
        }
    }

    abstract fun handleImpression(impression: AdImpression)

    abstract fun handleAdClick(ad: MediationAd)

    override fun onAdShowed(ad: MediationAd) {
        impression?.markShown(ad)
    }

    abstract fun handleAdFailed(ad: MediationAd, error: AdError)

    /**
     * The old ad is not destroyed here. It is handed to the main thread with action code 2, and
     * reset is ignored by this base version.
     */
    open fun clearAd(reset: Boolean) {
        adLoader = null
        currentAd?.let {
            currentAd = null
            CASHandler.main(AdActionRunnable(this, it, 2))
        }
    }

    /**
     * Exceptions from the ad's own destroy are logged, not rethrown.
     */
    open fun destroyAd(ad: MediationAd) {
        try {
            ad.destroy()
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag: On Destroy ad" + ": " + Log.getStackTraceString(e)
            )
        }
    }

    /**
     * Setting the current value again does nothing. Turning it off cancels any pending load job,
     * and turning it on loads only when no ad is bound.
     */
    fun setAutoRefresh(value: Boolean) {
        if (autoRefresh != value) {
            autoRefresh = value
            if (!value) {
                loadJob?.cancelJob()
                loadJob = null
            }

            if (value && currentAd == null) load(null, 1)
        }
    }

    /**
     * Each helper runs one controller handler and logs any Throwable under the controller's log
     * tag, so a failing handler does not escape the caller. destroyAdSafely adds no try/catch of
     * its own.
     */
    companion object {
        @JvmStatic
        fun expireAdSafely(controller: AdController, ad: MediationAd) {
            try {
                controller.handleAdExpired(ad)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${controller.logTag}: On Ad Expired" + ": " + Log.getStackTraceString(e)
                )
            }
        }

        @JvmStatic
        fun notifyImpressionSafely(controller: AdController, impression: AdImpression) {
            try {
                controller.handleImpression(impression)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${controller.logTag}: On Ad Impression" + ": " + Log.getStackTraceString(e)
                )
            }
        }

        @JvmStatic
        fun notifyAdClickedSafely(controller: AdController, ad: MediationAd) {
            try {
                controller.handleAdClick(ad)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${controller.logTag}: On Ad Clicked" + ": " + Log.getStackTraceString(e)
                )
            }
        }

        @JvmStatic
        fun failAdSafely(controller: AdController, ad: MediationAd, error: AdError) {
            try {
                controller.handleAdFailed(ad, error)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${controller.logTag}: On Ad Failed To Show" + ": " + Log.getStackTraceString(e)
                )
            }
        }

        @JvmStatic
        fun destroyAdSafely(controller: AdController, ad: MediationAd) {
            controller.destroyAd(ad)
        }
    }
}
