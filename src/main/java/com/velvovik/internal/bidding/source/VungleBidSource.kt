package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import org.json.JSONStringer

/**
 * OpenRTB bidder for Vungle units: the bidder token collected by the Vungle adapter and the
 * placement go in imp.ext.vungle. The bid server is the adapter's "endpoint" parameter.
 */
internal class VungleBidSource(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    config: InitAdRequest
) : OpenRtbRequest(data, request, config.getStrParameter("endpoint") ?: "", 5) {

    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        imp.key("ext").`object`()
            .key("vungle").`object`()
            .key("bid_token").value(signalData)
            .key("placement").value(unitId)
            .endObject()
            .endObject()
    }
}
