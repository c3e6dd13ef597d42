/*
 * Wraps a DT Exchange full-screen spot for MediationAgent. It registers both an events listener
 * and a rewarded listener. requestAd nests a video content controller in a full-screen unit
 * controller, attaches that to a new spot and loads the bid payload or the spot id. A successful
 * request calls onAdLoaded without checking readiness, so showAd checks readiness before showing.
 * The impression with data drives onAdShown, the creative id and revenue. Dismissal maps to
 * onAdClosed and a reward maps to onAdCompleted.
 */
package com.velvovik.adapters.dtexchange

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class DTExchangeInterstitial(
    spotId: String,
    private val bidResponse: String?
) : MediationAgent(spotId),
    InneractiveAdSpot.RequestListener,
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveFullScreenAdRewardedListener {

    init {
        waitForPayments = true
    }

    private var spot: InneractiveAdSpot? = null

    override fun isAdCached(): Boolean {
        // Cached only while the base state agrees and the spot has not been disposed.
        return super.isAdCached() && spot != null
    }

    override fun disposeAd() {
        super.disposeAd()
        spot?.let {
            it.destroy()
            spot = null
        }
    }

    override fun onAdClicked(adSpot: InneractiveAdSpot?) = onAdClicked()

    override fun onAdDismissed(adSpot: InneractiveAdSpot?) = onAdClosed()

    override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        // A null display error is replaced with a plain Exception, so onAdFailedToShow always
        // receives a value.
        onAdFailedToShow(error ?: Exception())
    }

    override fun onAdImpression(adSpot: InneractiveAdSpot?) {
    }

    /**
     * The reward callback is reported as completion.
     */
    override fun onAdRewarded(adSpot: InneractiveAdSpot?) = onAdCompleted()

    override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
    }

    override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
    }

    override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, error: InneractiveErrorCode?) {
        reportLoadError(error)
    }

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
        // Readiness is not checked here. showAd checks it before showing.
        onAdLoaded()
    }

    override fun requestAd() {
        val controller = InneractiveFullscreenVideoContentController()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(controller)
        unitController.eventsListener = this
        unitController.rewardedListener = this

        val spot = InneractiveAdSpotManager.get().createSpot()
        // The spot is stored before loading starts, so disposeAd can destroy it even while a
        // request is in flight.
        this.spot = spot
        spot.addUnitController(unitController)
        spot.requestListener = this
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(unitId))
        }
    }

    override fun showAd(activity: Activity) {
        // The controller is null when no unit controller is selected or when the selected one is
        // not full-screen.
        val controller = spot?.selectedUnitController as? InneractiveFullscreenUnitController
        // A missing spot, a missing controller or a spot that is not ready all report
        // onAdNotReadyToShow instead of showing.
        if (spot == null || controller == null || !spot!!.isReady) {
            onAdNotReadyToShow()
            return
        }

        controller.show(activity)
    }

    override fun onAdImpression(adSpot: InneractiveAdSpot?, data: ImpressionData) {
        creativeIdentifier = data.creativeId
        // The show is reported from the impression callback that carries data, not from the empty
        // overload without data.
        onAdShown()
        reportRevenue(data)
    }
}
