/*
 * Shared loading flow for Pangle ads, where subclasses supply the Pangle request and the wrapped
 * content. A subclass loadAd calls super.loadAd to store the request, then starts the Pangle load,
 * and the result returns through onAdLoaded into handleAd, or through onError. handleAd sets
 * price, precision and creative id, wraps the ad with createAd, and then either answers a bid
 * request with this loader or passes the content straight to notifySuccess. For a won bid,
 * loadAdContent later reports the win price and delivers the stored content.
 */
package com.velvovik.adapters.pangle

import com.velvovik.internal.mediation.NetworkNames
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import ads.AdError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import java.util.Locale

internal abstract class PangleAdLoader<P : PangleAd, T : MediationAd>(placementId: String) :
    MediationAdBase(24, placementId), MediationAdLoaderWork, PAGLoadListener<P>,
    MediationAdBid {

    private var bidClient: PAGClientBidding? = null
    private var ad: T? = null
    private var request: MediationAdUnitRequest? = null
    private var bidResponse: String? = null

    /**
     * After destroy, loadAdContent fails because the bid client is null, and isExpired returns
     * true.
     */
    override fun destroy() {
        super.destroy()
        bidClient = null
        ad = null
    }

    final override fun getBidResponse(): String? {
        return bidResponse
    }

    final override fun isExpired(): Boolean {
        val content = ad
        // Also counts as expired when no content has been wrapped yet.
        return super.isExpired() || content == null || content.isExpired()
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request

        request.applyUserData()
    }

    final override fun loadAdContent(
        request: MediationAdContentRequest,
        price: Double,
        bestNetworkId: Int
    ) {
        val client = bidClient
        if (client == null) {
            request.onFailure(AdError(0, "Bid client is null"))
            return
        }
        val ad = ad
        if (ad == null) {
            request.onFailure(AdError(0, "Bid Ad is null"))
            return
        }
        client.win(price)
        notifySuccess(request, ad)
    }

    final override fun noticeLoss(reason: Int, price: Double, bestNetworkId: Int) {
        val client = bidClient ?: return
        // Name of the winning network as reported to Pangle
        val from = when (bestNetworkId) {
            0 -> "admob"
            5 -> "applovin"
            9 -> "fan"
            14 -> "is"
            else -> NetworkNames.nameOf(bestNetworkId).lowercase(Locale.ENGLISH)
        }
        // Pangle loss reason code
        val code = when (reason) {
            // Reasons 102 and 103 are both sent as "102", and any unlisted reason is sent as "1".
            2 -> "2"
            100 -> "100"
            102, 103 -> "102"
            else -> "1"
        }
        client.loss(price, code, from)
    }

    override fun onAdLoaded(ad: P?) {
        handleAd(ad)
    }

    final override fun onError(code: Int, msg: String?) {
        request?.onFailure(code.toAdError(msg))
        request = null
    }

    abstract fun createAd(ad: P): T

    abstract fun notifySuccess(request: MediationAdUnitRequest, ad: T)

    fun handleAd(ad: P?) {
        // Results that arrive after the request has been answered or failed are ignored, because
        // both paths clear it.
        val request = request ?: return
        if (ad == null) {
            request.onFailure(AdError.NO_FILL)
            return
        }
        // 1: exact price from the ad, 2: floor price of the request
        var precision = 1

        val adPrice = (ad.getExtraInfo("price") as? Number)?.toDouble()
        // A bid request with no price in the ad's extra info fails with error 10. A waterfall
        // request falls back to its floor, so a floor of 1.5 gives a CPM of 1.5 with precision 2.
        if (adPrice != null) {
            setCostPerMille(adPrice)
        } else if (request is MediationAdBidRequest) {
            request.onFailure(AdError(10, "Not bidding placement"))
            return
        } else {
            setCostPerMille(request.floor)
            precision = 2
        }
        setRevenuePrecision(precision)

        bidResponse = "Not used"
        // This stays null when the ad does not implement PAGClientBidding, and a later
        // loadAdContent then fails.
        bidClient = ad as? PAGClientBidding

        val content = createAd(ad)
        this.ad = content

        setCreativeId(ad.getExtraInfo("tag_id")?.toString())
        // The content copies the loader's creative id, precision and CPM, so the delivered ad
        // reports the same values.
        content.setCreativeId(getCreativeId())
        content.setRevenuePrecision(getRevenuePrecision())
        content.setCostPerMille(getCostPerMille())

        if (request is MediationAdBidRequest) {
            request.onSuccess(this)
        } else {
            notifySuccess(request, content)
        }
        this.request = null
    }

}
