/*
 * Loads and shows a Unity Ads banner as a mediation banner. loadAdUI builds a sized BannerView,
 * stores it along with the banner request, and starts loading. The first load callback settles the
 * stored request and clears it, while clicks and shows go to the inherited listener. createView
 * returns the view built during loading, so it requires loadAdUI to have run and destroy not to
 * have cleared it.
 */
package com.velvovik.adapters.unity

import ads.AdError

import android.view.View

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import java.util.UUID

class UnityBannerAd : MediationAdBase(), MediationBannerAd, MediationAdLoaderUI, BannerView.IListener {

    private var bannerView: BannerView? = null
    /**
     * This is held only between loadAdUI and the first load callback. Clearing it afterwards makes
     * any later load callback do nothing.
     */
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before the SDK destroy call, so it never points at a destroyed
        // view.
        bannerView?.let {
            bannerView = null
            it.destroy()
        }
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        // Without a UI context nothing is stored or loaded, and no callback will settle the
        // request from here.
        val activity = request.requireUIContext() ?: return
        bannerRequest = request.forBannerAd()
        // Size id 2 maps to 300x250 and id 1 to the leaderboard. Any other id, including unknown
        // ones, falls back to the standard banner.
        val size = when (bannerRequest!!.adSizeId) {
            2 -> UnityBannerSize(300, 250)
            1 -> UnityBannerSize.leaderboard
            else -> UnityBannerSize.standard
        }

        val banner = BannerView(activity, request.unitId, size)
        bannerView = banner
        banner.listener = this
        // A fresh random id per load becomes both creativeId and the load's object id.
        creativeId = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        request.bidResponse?.let { loadOptions.adMarkup = it }
        loadOptions.objectId = creativeId
        banner.load(loadOptions)
    }

    override fun onBannerClick(banner: BannerView) {
        listener?.onAdClicked(this)
    }

    override fun onBannerFailedToLoad(banner: BannerView, error: BannerErrorInfo?) {
        val loadRequest = bannerRequest ?: return
        loadRequest.onFailure(
            if (error?.errorCode == BannerErrorCode.NO_FILL) {
                AdError.NO_FILL
            } else {
                AdError(0, error?.errorMessage)
            }
        )
        bannerRequest = null
    }

    override fun onBannerLeftApplication(banner: BannerView) {
    }

    override fun onBannerLoaded(banner: BannerView) {
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onBannerShown(banner: BannerView) {
        listener?.onAdImpression(this)
    }

}
