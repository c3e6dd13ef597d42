/*
 * Wraps an exchange bid in a banner view for the mediation layer. The constructor sizes the view
 * from the bid, falling back to the requested ad size, and loadAdUI starts rendering with this
 * object as the bid listener. Render callbacks settle the pending request by success or by
 * reportLoadFailure, then clear it so a repeated callback finds nothing to settle. createView
 * returns the already rendered view and reports the impression at that moment, and clicks go to
 * the listener held by the base class.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.data.ExchangeAdType
import com.velvovik.adapters.exchange.api.exceptions.AdRequestException
import com.velvovik.adapters.exchange.api.rendering.ExchangeBannerView
import com.velvovik.adapters.exchange.configuration.ExchangeConfig
import com.velvovik.adapters.exchange.rendering.bidding.BannerBidListener
import com.velvovik.adapters.exchange.rendering.bidding.BidData
import com.velvovik.adapters.exchange.rendering.utils.helpers.DensityHelper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class ExchangeBannerAd(
    request: MediationBannerAdRequest,
    private val bid: BidData
) : MediationAdBase(), MediationBannerAd,
    MediationAdLoaderUI, BannerBidListener {

    private val config  = ExchangeConfig()

    private val view = ExchangeBannerView(request.context, config)

    /**
     * Starts as the constructor's request; loadAdUI replaces it with the request's banner form,
     * and either render callback sets it back to null.
     */
    private var adRequest: MediationBannerAdRequest? = request

    init {
        // Only a bid with both sides 0 takes the request's ad size; a bid with just one side 0
        // keeps its own values. Example: a 0x0 bid with a 320x50 request becomes a 320x50 bid.
        if (bid.width == 0 && bid.height == 0) {
            bid.width = request.adSize.width
            bid.height = request.adSize.height
        }
        val context = request.context
        // The bid size is in dp, so it is converted to pixels for the layout params, while
        // config.size keeps the dp values.
        val width = DensityHelper.dpToPx(bid.width, context)
        val height = DensityHelper.dpToPx(bid.height, context)
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        config.size = Size(bid.width, bid.height)
        config.setAdType(ExchangeAdType.BANNER)
    }

    override fun onRenderSuccess() {
        adRequest?.onSuccess(this)
        adRequest = null
    }

    override fun onRenderFailed(exception: AdRequestException) {
        adRequest?.reportLoadFailure(exception)
        adRequest = null
    }

    override fun onBannerClicked() {
        listener?.onAdClicked(this)
    }

    override fun onBannerShown() {

    }

    override fun onBannerClosed() {

    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        listener.onAdImpression(this)
        return view
    }

    override fun loadAdUI(request: MediationAdUnitRequest) {
        adRequest = request.forBannerAd()
        val context = request.uiContext
        if (context != null) {
            // Without a UI context the view loads without an activity set for video.
            view.setActivityForVideo(context)
        }
        view.load(bid, this, null)
    }

    override fun destroy() {
        super.destroy()
        view.destroy()
    }
}
