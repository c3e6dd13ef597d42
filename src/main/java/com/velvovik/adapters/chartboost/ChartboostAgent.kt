/*
 * Wraps one Chartboost ad and acts as its own SDK callback. The ad is a banner, a rewarded ad or
 * an interstitial, picked from the request format. Construction starts caching at once: with a bid
 * payload it caches that payload, otherwise it reuses an ad that is already cached or caches a
 * fresh one. Every cache outcome goes through handleCacheResult, which answers the pending request
 * once and then forgets it. Banners are shown through createView and full-screen ads through
 * showScreen. The flag set in createView tells destroy whether to clear the SDK cache.
 */
package com.velvovik.adapters.chartboost

import ads.AdError

import android.util.Log
import android.view.View

import com.chartboost.sdk.Mediation
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

internal class ChartboostAgent(
    request: MediationAdUnitRequest,
    mediation: Mediation
) : MediationAdBase(),
    MediationBannerAd,
    MediationScreenAd,
    MediationAdLoader,
    BannerCallback, InterstitialCallback, RewardedCallback {

    private val ad: Ad
    /**
     * Holds the request until the first cache result arrives, then becomes null, so any later
     * onAdLoaded callback for this agent is ignored.
     */
    private var pendingRequest: MediationAdUnitRequest? = request
    /**
     * Becomes true only in createView. destroy reads it to decide whether to call clearCache.
     */
    private var cacheClearPending = false

    init {
        ad = if (request.format.isAdView) {
            // An adSizeId of 1 gives a leaderboard and 2 gives a medium rectangle. Any other
            // value, including 0, falls back to the standard size.
            val adSize: Banner.BannerSize = when (request.forBannerAd().adSizeId) {
                1 -> Banner.BannerSize.LEADERBOARD
                2 -> Banner.BannerSize.MEDIUM
                else -> Banner.BannerSize.STANDARD
            }
            Banner(
                request.context,
                request.unitId,
                adSize,
                this,
                mediation
            )
        } else if (request.format == AdFormat.REWARDED) {
            Rewarded(request.unitId, this, mediation)
        } else {
            Interstitial(request.unitId, this, mediation)
        }
        // With a bid payload, the payload is cached and the result arrives later through
        // onAdLoaded. Without one, an ad that is already cached is reported as success right away,
        // with a null adID and a null error.
        request.bidResponse?.let {
            ad.cache(it)
        } ?: run {
            // pendingRequest is declared above this init block, so it is already set when
            // handleCacheResult runs during construction.
            if (ad.isCached()) handleCacheResult(null, null)
            else ad.cache()
        }
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        cacheClearPending = true
        // ad.show() is posted through CASHandler.main with an argument of 500, while the view is
        // returned at once. The cast succeeds for the Banner that init builds for ad-view formats.
        CASHandler.main(500) { ad.show() }
        return ad as View
    }

    override fun destroy() {
        super.destroy()
        // Detaching and cache clearing are both posted to the main handler. Only a Banner is
        // detached.
        CASHandler.main {
            (ad as? Banner)?.detach()
            if (cacheClearPending) {
                ad.clearCache()
            }
        }
    }

    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        // With no listener attached, clicks and click errors are dropped silently.
        val listener = this.listener ?: return
        if (error != null) Log.println(
            Log.WARN,
            "CAS.AI",
            "${listener.logTag}: Ad Click failed: ${error.code.name}"
        )
        else listener.onAdClicked(this)
    }

    override fun onAdDismiss(event: DismissEvent) {
        listener?.onAdDismissed(this)
    }

    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        handleCacheResult(event.adID, error)
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
    }

    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        if (error == null) {
            // On a successful show, only full-screen ads report onAdShowed. Banners report nothing
            // here.
            if (ad !is Banner)
                listener?.onAdShowed(this)
            return
        }
        // Show errors are mapped to AdError values. Any code not listed becomes code 0, with the
        // code name and the exception text as the message.
        val adError = when (error.code) {
            ShowError.Code.INTERNET_UNAVAILABLE -> AdError.NO_CONNECTION
            ShowError.Code.NO_CACHED_AD -> AdError.NOT_READY
            ShowError.Code.AD_ALREADY_VISIBLE -> AdError(12, null)
            ShowError.Code.SESSION_NOT_STARTED -> AdError.NOT_INITIALIZED
            else -> AdError(
                0,
                "${error.code.name} ${error.exception}"
            )
        }
        listener?.onAdFailedToShow(this, adError)
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        // Replaces the creative id taken from the cache event with the id from the impression.
        creativeId = event.adID
        listener?.onAdImpression(this)
    }

    override fun onRewardEarned(event: RewardEvent) {
        listener?.onUserEarnedReward(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Readiness is checked at show time. A failure goes to the listener passed in, not to the
        // stored listener.
        if (ad.isCached()) ad.show()
        else listener.onAdFailedToShow(
            this, AdError.NOT_READY
        )
    }

    private fun handleCacheResult(adID: String?, error: CacheError?) {
        val request = pendingRequest
        if (request == null) return
        pendingRequest = null
        if (error == null) {
            creativeId = adID
            if (request.format.isAdView) {
                request.forBannerAd().onSuccess(this)
            } else {
                request.forScreenAd().onSuccess(this)
            }
        } else {
            // Both internet-unavailable and network-failure map to NO_CONNECTION. Codes not listed
            // become code 0, carrying the code name and the exception.
            val adError = when (error.code) {
                CacheError.Code.INTERNET_UNAVAILABLE, CacheError.Code.NETWORK_FAILURE -> AdError.NO_CONNECTION
                CacheError.Code.SESSION_NOT_STARTED -> AdError.NOT_INITIALIZED
                CacheError.Code.NO_AD_FOUND -> AdError.NO_FILL
                CacheError.Code.BANNER_DISABLED -> AdError(
                    10,
                    "Disabled format"
                )
                CacheError.Code.INTERNAL -> {
                    // An INTERNAL error that carries an exception message passes that message on
                    // with code 0. Without a message, a fixed message is used instead.
                    error.exception?.message?.let {
                        AdError(0, it)
                    } ?: AdError(2, "Current country not supported")
                }
                else -> AdError(
                    0,
                    "${error.code.name} ${error.exception}"
                )
            }
            // Failure is reported on the request itself, whatever the ad format.
            request.onFailure(adError)
        }
    }
}
