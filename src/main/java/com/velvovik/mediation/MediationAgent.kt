package com.velvovik.mediation

import ads.AdError
import ads.AdSize
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.services.ServiceLocator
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

    /** The request of the load in progress; null before the load and once it has ended. */
    protected var request: MediationAdUnitRequest? = null
        private set

    /**
     * Set when the agent's impression is its paid event (onAdRevenuePaid), not its show. Agents
     * set it with setWaitForPayments too.
     */
    var waitForPayments = false
        @JvmName("waitForPayments") set

    fun setWaitForPayments(wait: Boolean) {
        waitForPayments = wait
    }

    /** The network's creative id, kept as the ad's creativeId. */
    var creativeIdentifier: String?
        get() = creativeId
        @JvmName("creativeIdentifier") set(value) {
            creativeId = value
        }

    fun setCreativeIdentifier(id: String?) {
        creativeIdentifier = id
    }

    val contextService: ContextService
        get() = ServiceLocator.contextService

    /** The resumed activity when there is one, otherwise the application. */
    val context: Context
        get() = contextService.context

    /** The resumed activity; throws ActivityNotFoundException when none is, which fails the load. */
    fun findActivity(): Activity = contextService.activity

    fun getPrivacySettings() = MediationPrivacy

    fun warning(message: String) {
        val network = if (sourceId == 32) sourceName else MediationAdapters.getAdapterById(sourceId).name
        Log.println(Log.WARN, "CAS.AI", "$network [$unitId]: $message")
    }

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

    fun onAdFailedToLoad(code: Int) {
        onAdFailedToLoad(null, code)
    }

    /**
     * delay is the seconds the network asks to wait before this unit loads again; the request's
     * error has no place for it, so the unit's penalty follows the code as for any failure.
     */
    fun onAdFailedToLoad(message: String?, code: Int, delay: Int) {
        onAdFailedToLoad(message, code)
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

    fun onAdNotReadyToShow() {
        onAdShowFailed(AdError.NOT_READY)
    }

    /** Code 0 with the cause's message ("Show failed" without one); the error keeps the cause. */
    fun onAdFailedToShow(cause: Throwable) {
        onAdShowFailed(ErrorWithCause(cause.localizedMessage ?: "Show failed", cause))
    }

    /** The paid event; for an agent that waits for payments it is the impression. */
    fun onAdRevenuePaid() {
        if (waitForPayments) onAdImpression()
    }

    /** The paid event with the impression's CPM and its precision (0: the exact price). */
    fun onAdRevenuePaid(cpm: Double, precision: Int) {
        costPerMille = cpm
        revenuePrecision = precision
        onAdRevenuePaid()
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

    /** Set while an expanded banner must not be refreshed. */
    var refreshTimerPause = false

    /** The banner request of the load in progress. */
    private val bannerRequest: MediationBannerAdRequest?
        get() = request?.forBannerAd()

    /** The loading request's size id: 0 banner, 1 leaderboard, 2 medium rectangle, 3 other. */
    val sizeId: Int
        get() = bannerRequest?.adSizeId ?: 0

    /** The loading request's size; BANNER outside a load. */
    val size: AdSize
        get() = bannerRequest?.adSize ?: AdSize.BANNER

    /**
     * The loading request's layout for the banner; outside a load (a bid's preload) the banner
     * fills the view that the SDK sizes for the request.
     */
    fun createLayoutParams(): ViewGroup.LayoutParams = bannerRequest?.createAdLayout()
        ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)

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
