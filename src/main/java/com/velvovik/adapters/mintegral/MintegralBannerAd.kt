package com.velvovik.adapters.mintegral

import android.view.View
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler

/**
 * The banner of a won Mintegral bid: an MBBannerView of the request's size, loaded with the bid
 * token under the placement that MintegralBidAd stored in "banner_placement".
 */
internal class MintegralBannerAd(unitId: String) : MediationAdBase(23, unitId), MediationBannerAd,
    MediationAdLoaderUI, BannerAdListener {

    private var bannerView: MBBannerView? = null
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        val banner = request.forBannerAd()
        bannerRequest = banner
        val view = MBBannerView(request.context)
        bannerView = view
        view.init(BannerSize(BannerSize.DEV_SET_TYPE, banner.adSize.width, banner.adSize.height),
            request.placementId(), unitId)
        view.setBannerAdListener(this)
        view.loadFromBid(request.bidResponse)
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Requires loadAdUI to have created the view and destroy not to have run yet.
        val view = bannerView!!
        view.layoutParams = request.createAdLayout()
        return view
    }

    override fun destroy() {
        super.destroy()
        // The view leaves its parent and is released on the main thread (AdapterDisposeTask kind 0).
        bannerView?.let {
            bannerView = null
            CASHandler.main(AdapterDisposeTask(it, 0))
        }
    }

    override fun onLoadFailed(msg: String?) {
        bannerRequest?.onFailure(msg.toError())
        bannerRequest = null
    }

    override fun onLoadSuccessed() {
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onLogImpression() {
        listener?.onAdImpression(this)
    }

    override fun onClick() {
        listener?.onAdClicked(this)
    }
}
