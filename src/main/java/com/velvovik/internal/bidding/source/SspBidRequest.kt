/*
 * Builds OpenRTB bid requests for one exchange and adjusts how a won bid is loaded. When no URL is
 * given, the fixed default endpoint is used. Each write* override extends what the base writer
 * emits: rewarded requests get a video object and a rewarded-inventory flag, and other formats get
 * a banner object. Native requests carry their asset list as an embedded JSON string, and the user
 * and app objects gain ext entries. Device-id sharing is also gated by a stored consent string.
 * When content loads, values from the winning bid become request parameters, and the bid markup,
 * with macros applied, becomes the request's bid response.
 */
package com.velvovik.internal.bidding.source

import ads.AdSize
import android.preference.PreferenceManager
import com.velvovik.internal.content.banner.AdaptiveBannerSize
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.consent.ConsentStore
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONStringer

internal class SspBidRequest(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    inURL: String?
) : OpenRtbRequest(data, request, inURL ?: "https://ssp-eu.exchange.example", 5) {

    /**
     * Without a bid, only the base load runs. With one, the width and height from the bid JSON are
     * passed on, the loss notice URL is passed on if present, and the markup is run through
     * applyMacros with this source id and the load rate.
     */
    override fun loadAdContent(
        request: MediationAdContentRequest,
        loadRate: Double,
        timeoutMillis: Int
    ) {
        bid?.run {
            json?.run {
                request.setParameter("cas_exchange_w", get("w"))
                request.setParameter("cas_exchange_h", get("h"))
            }
            // The loss URL is resolved with zero prices, and the auction-loss macro is passed as a
            // literal placeholder because the dollar sign is escaped.
            getNoticeUrl("lurl", 0.0, 0.0, "\${AUCTION_LOSS}")
                ?.let { request.setParameter("cas_loss_url", it) }

            (request as AbstractAdRequest).bidResponse = applyMacros(adm,
                this@SspBidRequest.getSourceId(), loadRate, "")
        }
        super.loadAdContent(request, loadRate, timeoutMillis)
    }

    /**
     * Denies whenever the base rule denies; otherwise it reads the first character of the stored
     * purpose-consent string.
     */
    override val isDeviceIdAllowed: Boolean get() {
        if (!super.isDeviceIdAllowed) {
            return false
        }
        // Preferences are cached through a weak reference. If that reference has been cleared, the
        // default preferences are loaded again and re-cached.
        val prefs = ConsentStore.preferencesRef?.get() ?: PreferenceManager
            .getDefaultSharedPreferences(ServiceLocator.contextService.application.applicationContext)
            .also { ConsentStore.preferencesRef = WeakReference(it) }
        // A missing or empty string gives null consent, and so does any first character other than
        // '0' or '1'.
        val mask = prefs.getString("IABTCF_PurposeConsents", null)
        // Consent flag for the first TCF purpose
        val consent = if (mask.isNullOrEmpty()) null else when (mask[0]) {
            '0' -> false
            '1' -> true
            else -> null
        }
        // For example, a stored "0111" gives false, and device ids are not allowed.
        if (consent == false) {
            return false
        }
        return consent != false
                || !ServiceLocator.privacySettings.isAppliesGDPR
    }

    /**
     * Base impression fields come first, then display-manager fields. Only rewarded requests gain
     * ext.prebid.is_rewarded_inventory set to 1.
     */
    override fun writeImp(imp: JSONStringer) {
        super.writeImp(imp)
        imp.key("displaymanager").value("cas")
        imp.key("displaymanagerver").value("4.1.0")
        imp.key("clickBrowser").value(0L)
        if (request.format == AdFormat.REWARDED) {
            imp.key("ext").`object`()
                .key("prebid").`object`()
                .key("is_rewarded_inventory").value(1L)
                .endObject()
                .endObject()
        }
    }

    /**
     * JSONStringer calls return the same stringer, so video, mimes and the other locals all write
     * to one stream. Each endArray or endObject closes the innermost open container. That is why
     * imp.endObject() closes the video or banner object.
     */
    override fun writeVideo(imp: JSONStringer) {
        if (request.format == AdFormat.REWARDED) {
            val video = imp.key("video").`object`()

            val mimes = video.key("mimes").array()
            mimes.value("video/mp4")
            mimes.value("video/3gpp")
            mimes.value("video/webm")
            mimes.value("video/mkv")
            mimes.endArray()

            val protocols = video.key("protocols").array()
            protocols.value(2)
            protocols.value(5)
            protocols.endArray()

            video.key("pos").value(7L)
            video.key("placement").value(5L)
            video.key("skip").value(0L)

            video.key("playbackend").value(1L)
            val playbackMethod = video.key("playbackmethod").array()
            playbackMethod.value(1)
            playbackMethod.endArray()

            video.key("linearity").value(1L)
            val delivery = video.key("delivery").array()
            delivery.value(3)
            delivery.endArray()

            writeScreenSize(video)

            video.key("maxbitrate").value(2500L)
            video.key("minduration").value(5L)
            video.key("maxduration").value(60L)

            val battr = video.key("battr").array()
            battr.value(1)
            battr.value(2)
            battr.value(3)
            battr.value(4)
            battr.value(5)
            battr.value(8)
            battr.value(9)
            battr.value(10)
            battr.value(12)
            battr.value(13)
            battr.value(14)
            battr.value(17)
            battr.value(16)
            battr.endArray()

            imp.endObject()
        } else {
            // Non-rewarded formats fall back to a banner with a single format entry.
            // writeScreenSize fills both that entry and the banner object.
            val banner = imp.key("banner").`object`()
            banner.key("pos").value(7L)

            val formatArray = banner.key("format").array()
            val formatEntry = formatArray.`object`()
            writeScreenSize(formatEntry)
            formatArray.endObject()
            formatArray.endArray()
            writeScreenSize(banner)

            val api = banner.key("api").array()
            api.value(3)
            api.value(5)
            api.value(6)
            api.value(7)
            api.endArray()

            val battr = banner.key("battr").array()
            battr.value(1)
            battr.value(2)
            battr.value(3)
            battr.value(4)
            battr.value(5)
            battr.value(8)
            battr.value(9)
            battr.value(10)
            battr.value(12)
            battr.value(14)
            battr.value(17)
            battr.endArray()

            imp.endObject()
        }
    }

    /**
     * A user ext.consent field is added only when a consent string exists for "CASExchange";
     * otherwise the user object keeps just the base fields.
     */
    override fun writeUser(user: JSONStringer) {
        super.writeUser(user)
        ServiceLocator.privacySettings.getConsentString("CASExchange")
            ?.let { user.key("ext").`object`().key("consent").value(it).endObject() }
    }

    /**
     * Adds the fixed version under app.ext.cas.ver after the base app fields.
     */
    override fun writeApp(app: JSONStringer) {
        super.writeApp(app)
        app.key("ext").`object`()
            .key("cas").`object`()
            .key("ver").value("4.1.0")
            .endObject()
            .endObject()
    }

    /**
     * Writes the api list first. For an inline or adaptive size, it then asks AdaptiveBannerSize
     * for a size at the declared width. If one comes back, it becomes the banner's w and h and the
     * first format, with the declared size listed second. For example, a declared 320x50 resolved
     * to 360x57 gives w=360, h=57 and formats [360x57, 320x50].
     */
    override fun writeBanner(request: MediationBannerAdRequest, banner: JSONStringer) {
        val adSize = request.adSize
        val api = banner.key("api").array()
        api.value(3)
        api.value(5)
        api.value(6)
        api.value(7)
        api.endArray()

        val isFluid = adSize.isInline
        val h = adSize.height
        val w = adSize.width
        var adaptiveSize: AdSize? = null
        if (isFluid || adSize.isAdaptive) {
            adaptiveSize = AdaptiveBannerSize.of(request.context, adSize.width)
        }
        if (adaptiveSize != null) {
            val aH = adaptiveSize.height
            val aW = adaptiveSize.width
            banner.key("w").value(aW)
            banner.key("h").value(aH)
            val formats = banner.key("format").array()
            val adaptiveFormat = formats.`object`()
            adaptiveFormat.key("w").value(aW)
            adaptiveFormat.key("h").value(aH)
            formats.endObject()
            val staticFormat = formats.`object`()
            staticFormat.key("w").value(w)
            staticFormat.key("h").value(h)
            formats.endObject()
            formats.endArray()
        } else {
            banner.key("w").value(w)
            banner.key("h").value(h)
            val formats = banner.key("format").array()
            val adaptiveFormat = formats.`object`()
            adaptiveFormat.key("w").value(w)
            adaptiveFormat.key("h").value(h)
            formats.endObject()
            formats.endArray()
        }

        // Position and blocked attributes follow the size fields, so they come last in the banner
        // object.
        banner.key("pos").value(5L)
        val battr = banner.key("battr").array()
        battr.value(3)
        battr.value(4)
        battr.value(5)
        battr.value(6)
        battr.value(7)
        battr.value(8)
        battr.value(9)
        battr.value(10)
        battr.value(11)
        battr.value(12)
        battr.value(13)
        battr.value(14)
        battr.value(15)
        battr.endArray()
    }

    /**
     * The native request is written as one string value, not as a nested object, so JSONStringer
     * escapes its quotes. Its version "1.2" appears both inside the string and as the outer ver
     * field. The ten assets have ids 1 through 10.
     */
    override fun writeNative(request: MediationNativeAdRequest, imp: JSONStringer) {
        val exchangeRequest = imp.key("native").`object`()
        val nativeRequest = "{\"native\":" +
                "{\"ver\":\"1.2\"," +
                "\"context\":1," +
                "\"privacy\":1," +
                "\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}]," +
                "\"assets\":[" +
                "{\"id\":1,\"title\":{\"len\":140}}," +
                "{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}}," +
                "{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}}," +
                "{\"id\":4,\"data\":{\"type\":1,\"len\":25}}," +
                "{\"id\":5,\"data\":{\"type\":2,\"len\":140}}," +
                "{\"id\":6,\"data\":{\"type\":3}}," +
                "{\"id\":7,\"data\":{\"type\":4}}," +
                "{\"id\":8,\"data\":{\"type\":6}}," +
                "{\"id\":9,\"data\":{\"type\":11,\"len\":25}}," +
                "{\"id\":10,\"data\":{\"type\":12,\"len\":25}}" +
                "]}}"

        exchangeRequest.key("request").value(nativeRequest)
        exchangeRequest.key("ver").value("1.2")
        exchangeRequest.endObject()
    }
}
