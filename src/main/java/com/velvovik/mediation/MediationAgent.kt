package com.velvovik.mediation

import ads.AdError
import android.app.Activity
import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.base.CASHandler
import com.velvovik.adapters.mintegral.AdapterDisposeTask

/**
 * An ad of the older adapter API: it is its own loader. loadAd keeps the request and calls
 * requestAd; the network's callbacks end the load with onAdLoaded or onAdFailedToLoad, and report
 * the show with onAdShown, onAdClicked, onAdCompleted and onAdClosed.
 */
abstract class MediationAgent(unitId: String) : MediationAdBase(33, unitId), MediationAdLoaderWork,
    MediationScreenAd {

    private var request: MediationAdUnitRequest? = null

    /** Starts the network's load for unitId. */
    abstract fun requestAd()

    /** Shows a loaded full-screen ad. */
    open fun showAd(activity: Activity) {
    }

    /** Frees the network's ad. */
    open fun disposeAd() {
    }

    open fun isAdCached(): Boolean = !isExpired

    /** Posts onRequestMainThread to the main thread. */
    fun requestMainThread() {
        CASHandler.main(AdapterDisposeTask(this, 10))
    }

    /** The part of a load that must run on the main thread. */
    open fun onRequestMainThread() {
    }

    final override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        requestAd()
    }

    /** Hands the loaded ad to the request. */
    protected open fun deliver(request: MediationAdUnitRequest) {
        request.forScreenAd().onSuccess(this)
    }

    fun onAdLoaded() {
        val request = request ?: return
        this.request = null
        deliver(request)
    }

    fun onAdFailedToLoad(message: String?, code: Int) {
        val request = request ?: return
        this.request = null
        request.onFailure(AdError(code, message))
    }

    fun onAdFailedToLoad(error: AdError) {
        onAdFailedToLoad(error.message, error.code)
    }

    override fun showScreen(listener: MediationAdListener) {
        setListener(listener)
        val activity = listener.requireUIContext(this) ?: return
        showAd(activity)
    }

    fun onAdShown() {
        listener?.onAdShowed(this)
    }

    fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    fun onAdCompleted() {
        listener?.onUserEarnedReward(this)
    }

    fun onAdClosed() {
        listener?.onAdDismissed(this)
    }

    fun onAdShowFailed(error: AdError) {
        listener?.onAdFailedToShow(this, error)
    }

    override fun destroy() {
        request = null
        try {
            disposeAd()
        } finally {
            super.destroy()
        }
    }

    companion object {
        @JvmStatic
        fun runDeferred(agent: MediationAgent) {
            agent.onRequestMainThread()
        }
    }
}

/**
 * A banner of the older adapter API: the agent's view is the banner.
 */
abstract class MediationBannerAgent(unitId: String) : MediationAgent(unitId), MediationBannerAd {

    /** The network's banner view once loaded. */
    abstract fun getView(): View?

    /** Cleared when the banner view moves on from this banner to load another one. */
    var isActiveAd = true

    /** Ends the banner's impression before the banner view loads another ad. */
    open fun impressionComplete() {
    }

    override fun deliver(request: MediationAdUnitRequest) {
        request.forBannerAd().onSuccess(this)
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        setListener(listener)
        return getView() ?: throw IllegalStateException("Banner view is not loaded")
    }
}
