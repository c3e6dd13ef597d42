/*
 * Builds an OpenRTB request for a bidding endpoint, using a fixed URL when none is given and a
 * five-second timeout. When signal collection succeeds, the elapsed request time is captured and
 * later reported beside the signal in user.data. The app section gains
 * publisher.ext.installed_sdk, which holds the SDK and adapter versions of the adapter looked up
 * by id 25; writeSdkVersion splits each version into major, minor and micro. Impressions carry a
 * fixed displaymanager, banners carry their width and height, and regs.ext carries the GDPR
 * consent flag and the TCF string.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationBannerAdRequest
import org.json.JSONStringer

internal class YsoBiddingSource(
    data: MediationUnitInfo,
    params: AbstractAdRequest,
    settings: String?
) : OpenRtbRequest(
    data, params,
    settings ?: "https://dsp.ysonetwork.com/rtb/v2.5.0/bid/bid-request",
    timeoutSeconds = 5
) {

    /**
     * Milliseconds from request start to signal success. It keeps its initial value until
     * onSignalAdSuccess runs.
     */
    var signalCollectionTime = 42

    override fun onSignalAdSuccess(signalData: String) {
        // Stored before delegating, so the value is already set when the base class continues.
        signalCollectionTime = adRequest.getElapsedMillis().toInt()
        super.onSignalAdSuccess(signalData)
    }

    override fun writeRegsExt(regsExt: JSONStringer) {
        val privacy = ServiceLocator.privacySettings
        // The consent flag is written only when GDPR applies and the consent answer is known.
        if (privacy.isAppliesGDPR()) {
            privacy.hasConsent(33)?.let { canCollect ->
                regsExt.key("consent").value(if (canCollect) 1L else 0L)
            }
        }
        privacy.getConsentString()?.let { consent ->
            regsExt.key("tcf_consent_string").value(consent)
        }
    }

    override fun writeApp(app: JSONStringer) {
        super.writeApp(app)
        // installedSdk is the same stringer, left positioned inside installed_sdk. Each
        // writeSdkVersion call receives it right after a key, so the version object becomes that
        // key's value.
        val installedSdk = app.key("publisher").`object`()
            .key("ext").`object`()
            .key("installed_sdk").`object`()
            .key("id").value("YSO_BIDDING")
        val adapter = MediationAdapters.getAdapterById(25)
            .getAdapter(true)
        writeSdkVersion(installedSdk.key("sdk_version"), adapter.getSDKVersion())
        writeSdkVersion(installedSdk.key("adapter_version"), adapter.adapterVersion)
        // Closes installed_sdk, ext and publisher in that order; fewer closes would leave the app
        // object unbalanced.
        installedSdk.endObject().endObject().endObject()
    }

    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        imp.key("displaymanager").value("cas_ai_mediation")
    }

    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        // Both is_cached and signal_collection_time_ms are sent as strings, not as boolean or
        // number.
        user.key("data").array().`object`()
            .key("id").value("1")
            .key("name").value("Publisher Passed")
            .key("segment").array().`object`()
            .key("is_cached").value("false")
            .key("signal").value(signalData)
            .key("signal_collection_time_ms").value(signalCollectionTime.toString())
            .endObject()
            .endArray().endObject()
            .endArray()
    }

    override fun writeBanner(request: MediationBannerAdRequest, banner: JSONStringer) {
        banner.key("w").value(request.adSize.width)
        banner.key("h").value(request.adSize.height)
    }

    companion object {

        // Writes "major.minor.micro" as an object, missing or invalid parts as 0
        @JvmStatic
        fun writeSdkVersion(stringer: JSONStringer, version: String) {
            stringer.`object`()
            val versions = version.split('.')
            var i = 0
            // Index i walks the split parts alongside the three names, and a missing or
            // non-numeric part throws and becomes 0. For example, "7.2" gives major 7, minor 2,
            // micro 0, and "1.0.3-beta" gives micro 0 because "3-beta" fails to parse. Parts
            // beyond the third are ignored.
            for (segment in arrayOf("major", "minor", "micro")) {
                stringer.key(segment).value(
                    try {
                        Integer.parseInt(versions[i])
                    } catch (e: Throwable) {
                        0
                    }
                )
                i++
            }
            stringer.endObject()
        }
    }
}
