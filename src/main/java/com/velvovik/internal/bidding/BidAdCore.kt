package com.velvovik.internal.bidding

import ads.AdError
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationLoadUnit
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.mediation.api.MediationAdListener

/**
 * A bidder of a BiddingGroup: a load unit whose result is a bid. Once its bid wins, the unit
 * itself is handed out as the MediationAdBid whose loadAdContent loads the ad content.
 */
internal abstract class BidAdCore(
    data: MediationUnitInfo,
    builder: BidRequestBuilder
) : MediationLoadUnit(data, builder), MediationAdBid {

    /** Epoch ms after which the bid is stale; 0 means no bid or no expiry. */
    var expireTime = 0L

    /** Price the winning bid is charged, set when its content is loaded. */
    var clearingPrice = 0.0

    val mediationData: MediationUnitInfo
        get() = networkData

    private var creativeId: String? = null
    private var precision = 1
    private var extras: MediationParameters? = null
    private var adListener: MediationAdListener? = null

    fun requestBuilder(): BidRequestBuilder = request as BidRequestBuilder

    fun unitInfo(): MediationUnitInfo = networkData

    /**
     * Starts a bid for the auction auctionId with the given floor; the result comes back through
     * onAdLoadSuccess or onAdLoadFailure of this unit.
     */
    abstract fun loadBid(mainRequest: AbstractAdRequest, auctionId: String, price: Double)

    /**
     * Ends the current bid with an error of code reason.
     */
    fun failWithReason(reason: Int) {
        onAdLoadFailure(request, AdError(reason, null))
    }

    override fun getBidResponse(): String? {
        return request.bidResponse
    }

    /**
     * A won bid hands out this unit, keeping its state for loadAdContent.
     */
    override fun consumeAd(): MediationAd? {
        return if (currentAd != null || !getBidResponse().isNullOrEmpty()) this else null
    }

    override fun destroyAd() {
        clearingPrice = 0.0
        super.destroyAd()
    }

    override fun destroy() {
        destroyAd()
    }

    override fun getUnitId(): String {
        return request.unitId
    }

    override fun getCreativeId(): String? = creativeId

    override fun setCreativeId(id: String?) {
        creativeId = id
    }

    /** A bid's price is precise (1) unless the unit says otherwise. */
    override fun getRevenuePrecision(): Int = precision

    override fun setRevenuePrecision(value: Int) {
        precision = value
    }

    override fun getExtras(): MediationParameters? = extras

    override fun setExtras(extras: MediationParameters?) {
        this.extras = extras
    }

    override fun getListener(): MediationAdListener? = adListener

    override fun setListener(listener: MediationAdListener?) {
        adListener = listener
    }

    override fun isExpired(): Boolean {
        val expiration = expireTime
        return expiration != 0L && expiration <= System.currentTimeMillis()
    }
}
