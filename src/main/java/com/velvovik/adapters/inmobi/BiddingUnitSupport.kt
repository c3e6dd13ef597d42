package com.velvovik.adapters.inmobi

import ads.AdError
import android.util.Log
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdBidRequest

/*
 * Members of the older API's BiddingUnit that InMobiBiddingUnit calls, as extensions. They work on
 * the unit's own state and answer the bid request that loaded the unit.
 */

/** The agent that loads the bid's ad is the unit's active ad. */
internal fun BiddingUnit.getAgent() = activeAd as? MediationAgent

/** A new bid request replaces the previous agent, which is destroyed. */
internal fun BiddingUnit.initAgentOnBidRequest(agent: MediationAgent) {
    val previous = activeAd
    activeAd = agent
    if (previous != null && previous !== agent && previous !== this) previous.destroy()
}

internal fun BiddingUnit.onRequestSuccess() {
    Log.println(Log.DEBUG, "CAS.AI", "$logTag: $bid")
    (loadAdRequest as? MediationAdBidRequest)?.onSuccess(this)
}

internal fun BiddingUnit.onRequestFailed(error: AdError) {
    bid = null
    Log.println(Log.WARN, "CAS.AI", "$logTag: Bid failed: $error")
    loadAdRequest?.onFailure(error)
}

internal fun BiddingUnit.onBidRequestFailed(message: String) = onRequestFailed(AdError(0, message))
