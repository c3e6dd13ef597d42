/*
 * Wraps one mediation unit as a bidder in an auction. The init block copies the unit, adapter and
 * request binding into a BidRequestBuilder. loadBid then starts the adapter with this object as
 * the load callback, and onAdLoadSuccess records the returned price as the floor. After that the
 * auction ends the bid through one of two paths. loadAdContent handles a win and hands the ad to
 * the content request. noticeLoss reports a loss to the network and destroys the ad. isAdCached
 * also drops a bid once its ten-minute expiry passes.
 */
package com.velvovik.internal.bidding

import sdk.CAS
import ads.AdError
import android.util.Log
import com.velvovik.internal.StringBuilders
import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler

internal open class BidMediationAd(
    data: MediationUnitInfo,
    request: AbstractAdRequest
) : BidAdCore(
    data,
    BidRequestBuilder(request.format, request.casId)
) {
    init {
        with(requestBuilder()) {
            unitId = request.unitId
            unit = request.unit
            setAdapter(request.getAdapter())
            bindRequest(request)
        }
    }

    /**
     * Returns 0 while no ad is held.
     */
    final override fun getRevenuePrecision(): Int {
        return currentAd?.revenuePrecision ?: 0
    }

    /**
     * A held ad counts as cached only while expireTime is 0 or still in the future. For example,
     * an ad loaded at time t stays cached until t + 600000 ms.
     */
    final override fun isAdCached(): Boolean {
        if (super.isAdCached()) {
            val expiration = expireTime
            if (expiration == 0L || expiration > System.currentTimeMillis()) {
                return true
            }

            // Past expiry, the listener is told and a bid gets a loss notice. The ad is then
            // destroyed, so the method returns false.
            val expireAd = currentAd
            if (expireAd != null) {
                expireAd.listener?.onAdExpired(expireAd)

                if (expireAd is MediationAdBid) {
                    try {
                        expireAd.noticeLoss(102, 0.0, 33)
                    } catch (e: Throwable) {
                        Log.println(Log.ERROR, "CAS.AI", "$logTag: Notice loss on expire" + LogUtils.stackTrace(": ", e))
                    }
                }
                destroyAd()
            }
        }
        return false
    }

    /**
     * Handles a win: the held ad is passed to the content request, either to load its content or
     * as an already loaded ad.
     */
    final override fun loadAdContent(request: MediationAdContentRequest, price: Double, id: Int) {
        val auctionResult = currentAd
        // Refuses to run twice, and refuses when there is nothing to hand over.
        if (isLoaded() || auctionResult == null) {
            request.onFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }
        var needDestroyAdBid = true
        state = 10
        // The clearing price only moves up, and the source id is recorded together with it.
        if (clearingPrice < price) {
            clearingPrice = price
            sourceId = id
        }
        // A clearing price still near zero falls back to 80% of the floor. For example, a floor of
        // 2.0 gives 1.6.
        if (clearingPrice < 0.0001) {
            clearingPrice = this.request.floor * 0.8
        }
        var lastContent: MediationAdLoader? = null

        if (CAS.settings.debugMode) {
            val sourceName = if (auctionResult.sourceId == 32) auctionResult.sourceName
            else NetworkNames.nameOf(auctionResult.sourceId)
            val prefix = StringBuilder().append(logTag).append(" > ").append(sourceName).append(": ")
            val message = StringBuilder("Won notice ")
                .append("\$" + ServiceLocator.priceFormat.format(this.request.floor))
                .append(", clearing price ")
                .append("\$" + ServiceLocator.priceFormat.format(clearingPrice))
                .append(" from ")
            Log.println(Log.DEBUG, "CAS.AI",
                LogUtils.joinMessage(message, MediationAdapters.getAdapterById(sourceId).name, prefix, ""))
        }
        // The ad is detached here before it is handed off. Only a MediationSingleAd is put back
        // and spared from destroyAd.
        expireTime = 0L
        currentAd = null
        if (auctionResult is MediationSingleAd) {
            state = 11
            currentAd = auctionResult
            needDestroyAdBid = false
        }
        // The content request must be an AbstractAdRequest, or this cast throws.
        request as AbstractAdRequest
        request.unit = mediationData
        if (auctionResult is MediationAdBid) {
            // Any pending job of the request is cancelled, and the request is posted to CASHandler
            // with 50000 before the bid starts loading content.
            request.cancelJob()
            CASHandler.post(50000, request)

            try {
                if (auctionResult is MediationAdLoader) {
                    lastContent = auctionResult
                }
                if (lastContent != null) {
                    request.loadCallback?.onAdLoadBegin(request, lastContent)
                }
                auctionResult.loadAdContent(request, clearingPrice, sourceId)
            } catch (e: Throwable) {
                request.onFailure(ErrorWithCause("Load ad content exception", e))
            }
        } else {
            // A non-bid result is reported as loaded right away, with no content step.
            request.onAdLoaded(null, auctionResult)
        }

        // Clears the floor, bid response and expiry. This is skipped for single ads, which stay
        // held.
        if (needDestroyAdBid) {
            destroyAd()
        }
    }

    /**
     * A loss applies only to a held bid that has not yet loaded content.
     */
    final override fun noticeLoss(reason: Int, bestPrice: Double, id: Int) {
        val lostAd = currentAd
        if (lostAd !is MediationAdBid) {
            return
        }
        if (isLoaded()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Operation Notice Loss not applied")
            }
            return
        }
        // Losses with reason 100 or above may keep the bid. A reason below 100, or an expireTime
        // of 0, always ends it.
        if (reason >= 100) {
            val expiration = expireTime
            if (expiration != 0L) {
                val network = mediationData.network
                val networkId = network.id
                // A loss with an unexpired bid is kept, except for networks 8 and 1
                if (networkId != 8 && networkId != 1 && expiration >= System.currentTimeMillis()) {
                    return
                }
            }
        }

        if (CAS.settings.debugMode) {
            val sourceName = if (lostAd.sourceId == 32) lostAd.sourceName else NetworkNames.nameOf(lostAd.sourceId)
            val prefix = StringBuilder().append(logTag).append(" > ").append(sourceName).append(": ")
            val message = StringBuilders.around(reason, "Loss notice reason ", ", won ")
                .append(MediationAdapters.getAdapterById(id).name)
                .append(':')
            Log.println(Log.DEBUG, "CAS.AI",
                LogUtils.joinMessage(message, "\$" + ServiceLocator.priceFormat.format(bestPrice), prefix, ""))
        }
        // A failing network notice is only logged, so the bid is still destroyed.
        try {
            lostAd.noticeLoss(reason, bestPrice, id)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Loss notice" + LogUtils.stackTrace(": ", e))
        }
        destroyAd()
    }

    /**
     * The ad's costPerMille becomes the floor. A price of 0 or less fails with reason 9.
     */
    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        val bid = this.request
        bid.floor = ad.costPerMille
        if (bid.floor <= 0.0) {
            failWithReason(9)
            return
        }
        // Non-bid ads get a placeholder response so they pass the emptiness check. A bid without a
        // response fails with reason 7.
        bid.bidResponse = if (ad is MediationAdBid) ad.bidResponse else "Not Used"
        if (getBidResponse().isNullOrEmpty()) {
            failWithReason(7)
            return
        }
        // The bid stays valid for 600000 ms, which is ten minutes.
        expireTime = System.currentTimeMillis() + 600000
        super.onAdLoadSuccess(request, ad)
    }

    final override fun setRevenuePrecision(value: Int) {
        currentAd?.revenuePrecision = value
    }

    /**
     * Resets the bid fields before the base cleanup, so isAdCached and noticeLoss see no expiry
     * afterwards.
     */
    final override fun destroyAd() {
        request.apply {
            bidResponse = null
            floor = 0.0
        }
        expireTime = 0L
        super.destroyAd()
    }

    /**
     * Auction id, floor and bid response are updated even while a load is running (state 10). In
     * that case the load is not restarted.
     */
    override fun loadBid(mainRequest: AbstractAdRequest, auctionId: String, price: Double) {
        val builder = request as BidRequestBuilder

        builder.auctionId = auctionId
        builder.floor = price
        builder.bidResponse = null
        if (state == 10) {
            return
        }
        // A fresh load clears the previous error and ad, then starts the adapter with this object
        // as callback.
        lastError = null
        currentAd = null
        state = 10
        request.bindRequest(mainRequest)
        request.setLoadCallback(this)
        request.initAdapter()
    }

}
