/*
 * Adapts a DT Exchange banner spot to MediationBannerAgent. requestAd builds an ad-view unit
 * controller and a new spot, then loads either the bid payload or a request by spot id. The spot's
 * request listener decides the outcome: success binds the controller into a new RelativeLayout,
 * stores the spot and calls onAdLoaded, while failure goes through reportLoadError. Expanding
 * pauses the refresh timer and collapsing resumes it. Impression data sets the creative id and
 * reports revenue. disposeAd releases the controller, the view and the spot.
 */
package com.velvovik.adapters.dtexchange

import android.view.ViewGroup
import android.widget.RelativeLayout

import com.velvovik.mediation.MediationBannerAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class DTExchangeBanner(
    spotId: String,
    private val bidResponse: String?
) : MediationBannerAgent(spotId),
    InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    init {
        waitForPayments = true
    }

    /**
     * Set when a request starts and again on success, and cleared by disposeAd. isAdCached
     * requires it.
     */
    private var spot: InneractiveAdSpot? = null
    /**
     * The view that getView returns. It exists only after a successful load.
     */
    private var container: ViewGroup? = null
    private var unitController: InneractiveAdViewUnitController? = null

    override fun getView(): ViewGroup?
        = container

    override fun isAdCached(): Boolean {
        // Cached only when the base state agrees and a spot is still held.
        return super.isAdCached() && spot != null
    }

    /**
     * The base disposal runs first, then the references are dropped and the spot is destroyed.
     */
    override fun disposeAd() {
        super.disposeAd()
        unitController = null
        setView(null)
        spot?.destroy()
        spot = null
    }

    override fun onAdClicked(adSpot: InneractiveAdSpot?) = onAdClicked()

    override fun onAdCollapsed(adSpot: InneractiveAdSpot?) {
        // The refresh timer is paused in onAdExpanded and resumed here.
        refreshTimerPause = false
    }

    override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        // A display error is reported as a load failure with code 0, using the error's localized
        // message, which may be null.
        onAdFailedToLoad(error?.localizedMessage, 0)
    }

    override fun onAdExpanded(adSpot: InneractiveAdSpot?) {
        refreshTimerPause = true
    }

    override fun onAdImpression(adSpot: InneractiveAdSpot?) {
    }

    override fun onAdResized(adSpot: InneractiveAdSpot?) {
    }

    override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
    }

    override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
    }

    override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, error: InneractiveErrorCode?) {
        reportLoadError(error)
    }

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
        // unitController is null if disposeAd ran after the request started, so a late success is
        // reported as a failure.
        if (adSpot == null || unitController == null) {
            onAdFailedToLoad("Request successful but ad is null", 0)
            return
        }
        // A missing ad or controller uses code 0, while a spot that is not ready uses code 1.
        if (!adSpot.isReady) {
            onAdFailedToLoad("Request successful but ad is not ready", 1)
            return
        }

        val view = RelativeLayout(contextService.context)
        // The layout params come from createLayoutParams, so the container gets the agent's banner
        // size.
        view.layoutParams = createLayoutParams()
        unitController?.bindView(view)
        setView(view)
        spot = adSpot

        onAdLoaded()
    }

    override fun requestAd() {
        val controller = InneractiveAdViewUnitController()
        controller.eventsListener = this
        this.unitController = controller

        val spot = InneractiveAdSpotManager.get().createSpot()
        spot.addUnitController(controller)
        spot.requestListener = this
        // A bid payload is loaded directly. Otherwise the SDK is asked for an ad by unitId.
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(unitId))
        }
        this.spot = spot
    }

    override fun onAdImpression(adSpot: InneractiveAdSpot?, data: ImpressionData) {
        // The impression callback that carries data is the one that reports creative id and
        // revenue. The plain overload does nothing.
        creativeIdentifier = data.creativeId
        reportRevenue(data)
    }

    fun setView(view: ViewGroup?) {
        container = view
    }
}
