package com.velvovik.mediation.bidding

import org.json.JSONObject

/**
 * One bid: its price (CPM) and, for OpenRTB bids, the bid object it was read from.
 */
class BidResponse @JvmOverloads constructor(
    @JvmField val price: Double,
    @JvmField val json: JSONObject? = null
) {
    /** The ad markup, or null when the bid has none. */
    val adm: String?
        get() = json?.optString("adm")?.takeIf { it.isNotEmpty() }

    val creativeID: String?
        get() = json?.optString("crid")?.takeIf { it.isNotEmpty() }

    override fun toString(): String = "Bid $$price"
}
