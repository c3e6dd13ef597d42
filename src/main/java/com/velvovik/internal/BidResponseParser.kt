package com.velvovik.internal

import com.velvovik.mediation.bidding.BidResponse
import org.json.JSONObject

/**
 * Reads an OpenRTB bid response: the highest priced bid of all seats, with its seat name copied
 * into the bid object.
 */
internal object BidResponseParser {

    /**
     * Null when the response answers another request, is not in USD or holds no bid.
     */
    @JvmStatic
    fun parse(json: JSONObject, requestId: String): BidResponse? {
        val id = json.optString("id")
        if (requestId.isNotEmpty() && id.isNotEmpty() && id != requestId) return null
        val currency = json.optString("cur")
        if (currency.isNotEmpty() && !currency.equals("USD", true)) return null
        val seats = json.optJSONArray("seatbid") ?: return null
        var best: JSONObject? = null
        var bestSeat = ""
        var bestPrice = 0.0
        for (i in 0 until seats.length()) {
            val seat = seats.optJSONObject(i) ?: continue
            val bids = seat.optJSONArray("bid") ?: continue
            for (j in 0 until bids.length()) {
                val bid = bids.optJSONObject(j) ?: continue
                val price = bid.optDouble("price", 0.0)
                if (best == null || price > bestPrice) {
                    best = bid
                    bestPrice = price
                    bestSeat = seat.optString("seat")
                }
            }
        }
        val winner = best ?: return null
        if (bestSeat.isNotEmpty() && !winner.has("seat")) winner.put("seat", bestSeat)
        return BidResponse(bestPrice, winner)
    }

    /**
     * The reason a response gave no bid: its error text, its OpenRTB no-bid reason, or "No bids".
     */
    @JvmStatic
    fun errorMessage(json: JSONObject): String {
        val error = json.optString("error")
        if (error.isNotEmpty()) return error
        if (json.has("nbr")) return "No bids, reason ${json.optInt("nbr")}"
        return "No bids"
    }
}
