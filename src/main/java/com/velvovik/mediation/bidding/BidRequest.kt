package com.velvovik.mediation.bidding

import android.app.Application

/**
 * What a bidding unit gets when the auction asks it to bid.
 */
class BidRequest(
    @JvmField val context: Application,
    @JvmField val auctionId: String,
    @JvmField val floor: Double
)
