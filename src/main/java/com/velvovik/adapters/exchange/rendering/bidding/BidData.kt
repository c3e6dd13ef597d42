package com.velvovik.adapters.exchange.rendering.bidding

/**
 * A won exchange bid: its ad markup (HTML, or VAST XML when isVast) and its size in dp, where 0 x 0
 * means the slot size.
 */
class BidData(
    @JvmField val adm: String?,
    @JvmField var width: Int,
    @JvmField var height: Int,
    @JvmField val isVast: Boolean
)
