/*
 * Builds an OpenRTB bid request for an exchange endpoint, using a fixed URL when no server URL is
 * given and a five-second timeout. The base request class drives serialization and calls these
 * overrides to add banner size, an ext.ad_type label on the impression, GDPR and TCF fields in
 * regs.ext, and the collected signal inside user.data. The video and native hooks write nothing.
 * On the response side, the ad markup is read from the bid's ext.signaldata.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import org.json.JSONStringer

internal class YandexBiddingSource(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    serverUrl: String?
) : OpenRtbRequest(
    data, request,
    serverUrl ?: "https://mobile.yandexadexchange.net/openbidding?ssp-id=YOUR_SSP_ID",
    timeoutSeconds = 5
) {

    override fun writeVideo(imp: JSONStringer) {
    }

    override fun writeBanner(request: MediationBannerAdRequest, banner: JSONStringer) {
        banner.key("w").value(request.adSize.width)
        banner.key("h").value(request.adSize.height)
    }

    override fun writeNative(request: MediationNativeAdRequest, imp: JSONStringer) {
    }

    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        // Appended after the base fields. Ad views always map to "banner" and other formats map by
        // value: for example, 3 gives "appopenad", and any unmapped value writes an empty string.
        imp.key("ext").`object`().apply {
            key("ad_type").value(
                if (adRequest.format.isAdView) {
                    "banner"
                } else {
                    when (adRequest.format.value) {
                        1 -> "interstitial"
                        2 -> "rewarded"
                        3 -> "appopenad"
                        4 -> "native"
                        else -> ""
                    }
                }
            )
            endObject()
        }
    }

    override fun writeRegsExt(regsExt: JSONStringer) {
        val privacy = ServiceLocator.privacySettings
        // The numeric consent flag is written only when GDPR applies and hasConsent returns
        // non-null. The TCF string below is written whenever it is present, whether or not GDPR
        // applies.
        if (privacy.isAppliesGDPR()) {
            privacy.hasConsent(33)?.let { canCollect ->
                regsExt.key("consent").value(if (canCollect) 1L else 0L)
            }
        }
        privacy.getConsentString("")?.let { consent ->
            regsExt.key("tcf_consent_string").value(consent)
        }
    }

    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        // Produces user.data[0].segment[0].signal holding the collected signal data.
        user.key("data").array().`object`()
            .key("segment").array().`object`()
            .key("signal").value(signalData)
            .endObject().endArray().endObject()
            .endArray()
    }

    override fun extractAdMarkup(bid: BidResponse): String? {
        // Returns null if the response has no JSON, no ext object or no signaldata; otherwise
        // returns the value's string form.
        val ext = bid.json?.optJSONObject("ext")
        val signaldata = ext?.opt("signaldata")
        return signaldata?.toString()
    }

}
