package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import org.json.JSONStringer

/**
 * Plain OpenRTB bidder for a network whose bid server is named by the adapter's "endpoint"
 * parameter. The network's signal travels in user.ext.signal.
 */
internal class SimpleBiddingSource(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    config: InitAdRequest
) : OpenRtbRequest(data, request, config.getStrParameter("endpoint") ?: "", 5) {

    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        if (signalData.isNotEmpty()) {
            user.key("ext").`object`().key("signal").value(signalData).endObject()
        }
    }
}
