/*
 * Adapts Bigo's load callbacks to the mediation bid and load flow for one placement. loadAd only
 * stores the request, a subclass starts the Bigo load, and onAdLoaded or onError later resolves
 * that stored request. On success the Bigo bid and the wrapped ad are kept, so that loadAdContent
 * can report a win and deliver the ad, or noticeLoss can report a loss. The price comes from the
 * Bigo bid when there is one, otherwise from the request floor.
 */
package com.velvovik.adapters.bigo

import android.util.Log
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.adapters.bigo.BigoAdapterUtils.toMediationError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import ads.AdError
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdLoadListener

/**
 * T is the Bigo ad type that is received, and A is the mediation wrapper that createAd builds from
 * it.
 */
abstract class BigoAdLoaderBase<T : Ad, A : MediationAd>(placementId: String)
    : MediationAdBase(19, placementId),
    MediationAdLoaderWork,
    AdLoadListener,
    MediationAdBid {

    /**
     * Holds the request that is waiting for a Bigo callback; it is cleared after a delivered
     * success or an error.
     */
    private var pendingRequest: MediationAdUnitRequest? = null
    private var loadedAd: A? = null
    private var bidResponse: String? = null
    /**
     * Stays null until onAdLoaded stores the ad's Bigo bid, so until then loadAdContent fails and
     * noticeLoss does nothing.
     */
    private var bid: AdBid? = null

    /**
     * Dropping both references makes later loadAdContent calls fail and makes isExpired return
     * true.
     */
    override fun destroy() {
        super.destroy()
        bid = null
        loadedAd = null
    }

    final override fun getBidResponse(): String? {
        return bidResponse
    }

    final override fun isExpired(): Boolean {
        // A missing loaded ad counts as expired, because `!= false` is true for null.
        return super.isExpired() || loadedAd?.isExpired() != false
    }

    final override fun loadAdContent(
        request: MediationAdContentRequest,
        price: Double,
        platform: Int
    ) {
        val bid = bid
        if (bid == null) {
            request.onFailure(
                AdError(0, "Bid client is null")
            )
            return
        }
        val loadedAd = loadedAd
        if (loadedAd == null) {
            request.onFailure(
                AdError(0, "Bid Ad is null")
            )
            return
        }
        // The win is reported with the price and the mapped network name before the stored ad is
        // handed to the subclass.
        bid.notifyWin(price, getNetworkName(platform))
        onAdLoaded(request, loadedAd)
    }

    final override fun noticeLoss(code: Int, secondPrice: Double, platform: Int) {
        val bid = bid ?: return
        // Maps the mediation loss code to a Bigo loss reason
        val reason = when (code) {
            100 -> 100
            // For example, code 102 gives reason 101, and any code that is not listed, such as 0,
            // gives 1.
            101, 102,
            103 -> 101
            else -> 1
        }
        bid.notifyLoss(secondPrice, getNetworkName(platform), reason)
    }

    /**
     * Only records the request; subclasses call this first, then start the Bigo load, whose
     * callbacks read pendingRequest.
     */
    override fun loadAd(request: MediationAdUnitRequest) {
        pendingRequest = request
    }

    final override fun onAdLoaded(ad: Ad) {
        val pending = pendingRequest
        val price = ad.bid?.price
        // The ad is discarded when no request awaits it, or when a bid request gets an ad that
        // carries no Bigo bid price.
        if (pending == null || (price == null && pending is MediationAdBidRequest)) {
            // A failed destroy is logged only for bid requests and is otherwise swallowed.
            try {
                ad.destroy()
            } catch (e: Throwable) {
                if (pending is MediationAdBidRequest) {
                    Log.println(
                        Log.WARN,
                        "CAS.AI",
                        pending.logTag + ": Destroy ad failed" + ": " + Log.getStackTraceString(e)
                    )
                }
            }
            if (pending is MediationAdBidRequest) {
                // Only bid requests are failed, because with no pending request there is nobody to
                // notify.
                pending.onFailure(AdError(10, "Not bidding placement"))
            }
            return
        }

        bidResponse = "Not used"

        bid = ad.bid
        val content = createAd(ad as T)
        loadedAd = content
        // For example, a bid price of 1.5 gives costPerMille 1.5 with precision 1, while no price
        // gives the request floor with precision 2.
        if (price != null) {
            revenuePrecision = 1
            costPerMille = price
        } else {
            revenuePrecision = 2
            costPerMille = pending.floor
        }
        creativeId = ad.creativeId

        // The loader's values are copied onto the content so that both report the same creative
        // and revenue.
        content.creativeId = creativeId
        content.revenuePrecision = revenuePrecision
        content.costPerMille = costPerMille
        // A bid request receives this loader as its bid, and its content is delivered later
        // through loadAdContent; any other request gets the content right away.
        if (pending is MediationAdBidRequest) {
            pending.onSuccess(this)
        } else {
            onAdLoaded(pending, content)
        }
        pendingRequest = null
    }

    abstract fun createAd(ad: T): A

    abstract fun onAdLoaded(request: MediationAdUnitRequest, ad: A)

    /**
     * The error is passed once to any waiting request, which is then cleared.
     */
    final override fun onError(error: sg.bigo.ads.api.AdError) {
        pendingRequest?.onFailure(error.toMediationError())
        pendingRequest = null
    }

    /**
     * Platform ids 1, 5 and 14 have fixed names, 32 gives null, and every other id is looked up in
     * NetworkNames.
     */
    private fun getNetworkName(id: Int): String? {
        return when (id) {
            1 -> "Liftoff"
            5 -> "Applovin"
            14 -> "ironSource"
            32 -> null
            else -> NetworkNames.nameOf(id)
        }
    }
}
