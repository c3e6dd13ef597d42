/*
 * Runs an InMobi bid. bid creates a banner or interstitial agent tied to this unit, then asks it
 * on the main thread to preload an ad. The agent's listener reports the fetch through
 * onAdInfoFetched or onAdFetchFailed, and completeRequest turns that into a bid response or a load
 * error. Reports from any agent other than the current one are ignored, so a replaced agent cannot
 * settle the request.
 */
package com.velvovik.adapters.inmobi

import android.app.Application
import android.content.Context

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus

class InMobiBiddingUnit(type: Int, data: MediationInfo, private val placementId: Long)
    : BiddingUnit(type, data, placementId.toString()) {

    companion object {
        /**
         * Any throw, including a failed cast when the agent is not a BiddingAgent, becomes a bid
         * failure instead of escaping the main-thread task.
         */
        private fun loadBidAgent(bidding: InMobiBiddingUnit, context: Application) {
            try {
                (bidding.getAgent() as BiddingAgent).preloadForBid(context, bidding)
            } catch (e: Throwable) {
                failBid(bidding, e)
            }
        }

        /**
         * The failure is reported from a task posted to CASHandler, not from inside the catch
         * block.
         */
        private fun failBid(bidding: InMobiBiddingUnit, error: Throwable) {
            CASHandler.post {
                bidding.onBidRequestFailed(error.toString())
            }
        }
    }

    override fun bid(request: BidRequest) {
        // The banner format's bit is served by the banner agent
        initAgentOnBidRequest(
            if (type == AdFormat.BANNER.bit) BannerAgent(placementId, this)
            else InterstitialAgent(placementId, this)
        )
        val context = request.context
        CASHandler.main { loadBidAgent(this, context) }
    }

    /**
     * Expects bid to have set the agent already; if it is still null, the !! throws a
     * NullPointerException.
     */
    override fun initAgent(): MediationAgent {
        return getAgent()!!
    }

    fun onAdInfoFetched(agent: MediationAgent, info: AdMetaInfo) {
        if (getAgent() == agent) {
            completeRequest(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR))
        }
    }

    fun onAdFetchFailed(agent: MediationAgent, status: InMobiAdRequestStatus) {
        if (getAgent() == agent) {
            completeRequest(null, status)
        }
    }

    /**
     * A null info means the fetch failed. On success, the source name comes from the bid info's
     * adSourceName and falls back to InMobi, and the bid value comes from info.bid.
     */
    private fun completeRequest(info: AdMetaInfo?, status: InMobiAdRequestStatus?) {
        if (info != null) {
            setSourceName(info.bidInfo.optString("adSourceName", "InMobi"))
            bid = BidResponse(info.bid)
            onRequestSuccess()
        } else {
            onRequestFailed(toLoadError(status))
        }
    }

    interface BiddingAgent {
        fun preloadForBid(context: Context, bidding: InMobiBiddingUnit)
    }
}
