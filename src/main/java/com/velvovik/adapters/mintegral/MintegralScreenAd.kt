/*
 * Loads one full-screen Mintegral ad from a bid token and shows it. loadAdUI keeps the pending
 * screen request and the token, builds a single SDK handler chosen by format, and registers this
 * object as that handler's listener. The load callbacks of the three handler kinds all end in
 * loaded or failed, which answer the request once and clear it. Show, click and close callbacks go
 * to the ad's listener. showScreen is meant to follow a successful load.
 */
package com.velvovik.adapters.mintegral

import ads.AdError
import android.view.ViewGroup
import com.mbridge.msdk.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.NewInterstitialListener
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The content of a won Mintegral bid in a full-screen format: the interstitial, the rewarded video
 * or, for app-open, the splash of the unit, loaded with the bid token under the placement that
 * MintegralBidAd stored in "<field>_placement", and shown.
 */
internal class MintegralScreenAd(unitId: String) : MediationAdBase(23, unitId), MediationScreenAd,
    MediationAdLoaderUI, NewInterstitialListener, RewardVideoListener, MBSplashLoadListener,
    MBSplashShowListener {

    /**
     * Each load sets at most one of the three handlers; showScreen tells a splash apart from the
     * other kinds only by whether splash is null.
     */
    private var interstitial: MBBidNewInterstitialHandler? = null
    private var rewarded: MBBidRewardVideoHandler? = null
    private var splash: MBSplashHandler? = null
    /**
     * Kept because the splash show call needs the token again; the other handlers show without it.
     */
    private var token: String? = null
    /**
     * Null before any load and again once a load callback has answered it.
     */
    private var loadRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        loadRequest = request.forScreenAd()
        val placementId = request.placementId()
        val token = request.bidResponse
        this.token = token
        // Any format other than REWARDED or APP_OPEN, such as INTERSTITIAL, takes the interstitial
        // branch.
        when (request.format) {
            AdFormat.REWARDED -> rewarded = MBBidRewardVideoHandler(request.context, placementId, unitId).also {
                it.setRewardVideoListener(this)
                it.loadFromBid(token)
            }
            // A splash preloads by token and has separate load and show listeners, and this object
            // serves as both.
            AdFormat.APP_OPEN -> splash = MBSplashHandler(placementId, unitId).also {
                it.setSplashLoadListener(this)
                it.setSplashShowListener(this)
                it.preLoadByToken(token)
            }
            else -> interstitial = MBBidNewInterstitialHandler(request.context, placementId, unitId).also {
                it.setInterstitialVideoListener(this)
                it.loadFromBid(token)
            }
        }
    }

    /**
     * With no splash, only the handler that was created is non-null, so only that one shows from
     * its bid. Without a load, nothing happens.
     */
    override fun showScreen(listener: MediationAdListener) {
        val splash = splash
        if (splash == null) {
            interstitial?.showFromBid()
            rewarded?.showFromBid()
            return
        }
        // A splash is shown over the content of the activity in front.
        val activity = listener.requireUIContext(this) ?: return
        splash.show(activity.findViewById<ViewGroup>(android.R.id.content), token)
    }

    /**
     * Runs the base cleanup, then drops the handlers, so a later showScreen does nothing.
     */
    override fun destroy() {
        super.destroy()
        interstitial = null
        rewarded = null
        splash = null
    }

    private fun loaded() {
        // Cleared so a later callback cannot answer the same request twice.
        loadRequest?.onSuccess(this)
        loadRequest = null
    }

    /**
     * The message is mapped by toError: for example, "Request timed out" gives TIMEOUT, and a null
     * message gives NO_FILL.
     */
    private fun failed(message: String?) {
        loadRequest?.onFailure(message.toError())
        loadRequest = null
    }

    /**
     * Each handler kind reports its load through its own callback name, and all three end in
     * loaded or failed.
     */
    override fun onResourceLoadSuccess() = loaded()

    override fun onVideoLoadSuccess() = loaded()

    override fun onLoadSuccessed() = loaded()

    override fun onResourceLoadFail(errorMsg: String?) = failed(errorMsg)

    override fun onVideoLoadFail(errorMsg: String?) = failed(errorMsg)

    override fun onLoadFailed(msg: String?) = failed(msg)

    /**
     * One SDK show event reports both showed and impression to the listener, and the splash's
     * onShowSuccessed reuses it.
     */
    override fun onAdShow() {
        listener?.onAdShowed(this)
        listener?.onAdImpression(this)
    }

    override fun onShowSuccessed() = onAdShow()

    /**
     * Show failures keep the raw SDK message under code 0 and are not mapped through toError.
     */
    override fun onShowFail(errorMsg: String?) {
        listener?.onAdFailedToShow(this, AdError(0, errorMsg))
    }

    override fun onShowFailed(msg: String?) = onShowFail(msg)

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onVideoAdClicked() = onAdClicked()

    override fun onAdClose() {
        listener?.onAdDismissed(this)
    }

    override fun onAdClose(rewardInfo: RewardInfo?) {
        // Only a video viewed to the end earns the reward.
        if (rewardInfo?.isCompleteView == true) {
            listener?.onUserEarnedReward(this)
        }
        // The reward is reported before the dismissal, so the listener sees it first.
        onAdClose()
    }

    /**
     * The dismiss type is ignored, and every splash dismissal counts as a close.
     */
    override fun onDismiss(type: Int) = onAdClose()
}
