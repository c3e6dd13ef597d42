/*
 * Adapts an exchange bid to a full-screen mediation ad, rewarded or not, rendered as VAST video or
 * as an interstitial according to the bid. The constructor fills an ExchangeConfig from the
 * request, and loadAdUI registers this object as the view's listener and loads the bid with that
 * config. The render callbacks settle the pending request and clear it. showScreen later attaches
 * the activity, copies the VAST and muting flags into the renderer options and shows the view,
 * while impression, click, reward and close events go to the listener held by the base class.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.data.ExchangeAdType
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.BidData
import com.velvovik.adapters.exchange.rendering.bidding.InterstitialBidListener
import com.velvovik.adapters.exchange.rendering.models.RenderResult
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat

internal class ExchangeInterstitialAd @Throws(AdRequestException::class) constructor(
    request: MediationScreenAdRequest,
    private val bid: BidData
) : MediationAdBase(), MediationScreenAd,
    MediationAdLoaderUI, InterstitialBidListener {

    private val view = InterstitialView(request.context)

    /**
     * Null until loadAdUI sets it, so render callbacks that arrive before a load, or after the
     * request was settled, are ignored.
     */
    private var adRequest: MediationScreenAdRequest? = null

    private val config = ExchangeConfig()

    init {
        config.setRewarded(request.format == AdFormat.REWARDED)
        config.setAdType(if (bid.isVast) ExchangeAdType.VAST else ExchangeAdType.INTERSTITIAL)
        config.startMuted = request.isStartVideoMuted
    }

    override fun onAdCreated(interstitialView: InterstitialView) {
    }

    override fun onAdImpression(interstitialView: InterstitialView) {
        listener?.onAdImpression(this)
    }

    /**
     * The reward may come while the ad is still on screen; its dismissal is reported from
     * onAdClosed.
     */
    override fun onRewardEarned(interstitialView: InterstitialView) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdClicked(interstitialView: InterstitialView) {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed(interstitialView: InterstitialView) {
        listener?.onAdDismissed(this)
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        adRequest = request.forScreenAd()
        // The listener is registered before load so that the render result of this load reaches
        // onRenderSuccess or onRenderFailed.
        view.setInterstitialViewListener(this)
        view.setPubBackGroundOpacity(1f)
        view.load(config, bid)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Without a UI context nothing is attached or shown and the method returns.
        val context = listener.requireUIContext(this) ?: return
        view.controller.attachActivity(context)
        // The options are set just before showing so they match the bid and config; only VAST bids
        // also pass the config to show.
        view.renderer.obtainOptions().apply {
            isVast = bid.isVast
            startMuted = config.startMuted
        }
        if (bid.isVast) {
            view.show(context, config)
        } else {
            view.show(context)
        }
    }

    override fun onRenderSuccess(renderedView: InterstitialView, result: RenderResult) {
        adRequest?.onSuccess(this)
        adRequest = null
    }

    override fun onRenderFailed(renderedView: InterstitialView, error: AdRequestException) {
        adRequest?.reportLoadFailure(error)
        adRequest = null
    }

    override fun destroy() {
        super.destroy()
        view.destroy()
    }
}
