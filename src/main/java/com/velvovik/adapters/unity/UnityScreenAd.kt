/*
 * Loads and shows Unity Ads full-screen ads for one unit. loadAdUI stores the screen-ad request,
 * creates a random creativeId, and loads with that id as the object id and the bid response as
 * markup. The first load callback settles the stored request and clears it. showScreen later shows
 * the same unit with the same object id. The show callbacks map start, click, completion and
 * failure onto the inherited listener, granting a reward only on full completion.
 */
package com.velvovik.adapters.unity

import ads.AdError

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions

import java.util.UUID

class UnityScreenAd : MediationAdBase(), MediationScreenAd, MediationAdLoaderUI, IUnityAdsLoadListener,
    IUnityAdsShowListener {

    /**
     * This is non-null only while a load is pending, so load callbacks that arrive afterwards find
     * it cleared and do nothing.
     */
    private var screenAdRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenAdRequest = request.forScreenAd()
        // Keeping the id in creativeId lets showScreen pass the same object id that the load used.
        creativeId = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        request.bidResponse?.let { loadOptions.adMarkup = it }
        loadOptions.objectId = creativeId
        UnityAds.load(request.unitId, loadOptions, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        screenAdRequest?.onSuccess(this)
        screenAdRequest = null
    }

    override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
        val loadRequest = screenAdRequest ?: return
        loadRequest.onFailure(
            when (error) {
                UnityAds.UnityAdsLoadError.NO_FILL ->
                    AdError.NO_FILL
                UnityAds.UnityAdsLoadError.TIMEOUT ->
                    AdError.TIMEOUT
                UnityAds.UnityAdsLoadError.INITIALIZE_FAILED ->
                    AdError(7, message)
                UnityAds.UnityAdsLoadError.INVALID_ARGUMENT ->
                    AdError(10, message)
                else ->
                    AdError(0, message)
            }
        )
        screenAdRequest = null
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        listener?.onAdClicked(this)
    }

    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // With no listener attached, the completion is dropped entirely, including any reward.
        val adListener = listener ?: return
        // Only COMPLETED earns the reward. Any other state, such as SKIPPED, still dismisses but
        // grants nothing.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            adListener.onUserEarnedReward(this)
        }
        // Dismissal is reported after the reward, so the listener sees the reward first.
        adListener.onAdDismissed(this)
    }

    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        val adListener = listener ?: return
        // Show errors follow a separate table from load errors. ALREADY_SHOWING is the one mapped
        // case that drops the SDK message.
        adListener.onAdFailedToShow(this, when(error){
            UnityAds.UnityAdsShowError.NO_CONNECTION ->
                AdError.NO_CONNECTION
            UnityAds.UnityAdsShowError.TIMEOUT ->
                AdError.TIMEOUT
            UnityAds.UnityAdsShowError.ALREADY_SHOWING ->
                AdError(12, null)
            UnityAds.UnityAdsShowError.NOT_READY ->
                AdError.NOT_READY
            UnityAds.UnityAdsShowError.NOT_INITIALIZED ->
                AdError(7, message)
            UnityAds.UnityAdsShowError.INVALID_ARGUMENT ->
                AdError(10, message)
            else ->
                AdError(0, message)
        })
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        listener?.onAdImpression(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // A null UI context ends the show here, and this method itself reports no failure in that
        // case.
        val activity = listener.requireUIContext(this) ?: return
        // A finishing activity fails the show at once instead of being handed to the SDK.
        if (activity.isFinishing) {
            listener.onAdFailedToShow(this, AdError(0, "Activity is finished"))
            return
        }
        val showOptions = UnityAdsShowOptions()
        showOptions.objectId = creativeId
        UnityAds.show(activity, unitId, showOptions, this)
    }

}
