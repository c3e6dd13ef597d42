/*
 * Builds an OpenRTB bid request as JSON and posts it to the given endpoint. requestBid streams one
 * top-level object through a single JSONStringer in a fixed order: auction fields, one impression,
 * app, user, regs, device, then the optional block lists. The impression, app, user and regs-ext
 * sections are delegated to open hooks, and each hook receives the stringer already inside the
 * matching object. The finished body is posted through the builder from buildRequest and run by
 * HttpTask, which receives this object. Every value is read from the ServiceLocator and CAS
 * singletons at the moment the request is built.
 */
package com.velvovik.internal.bidding

import sdk.CAS
import com.velvovik.internal.consent.ConsentStore
import com.velvovik.internal.content.AbstractAdRequest
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.HttpTask
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt
import okhttp3.RequestBody
import org.json.JSONStringer

/**
 * Subclasses can change what goes into a section only through the open write hooks; requestBid is
 * final, so the outer layout and section order cannot be overridden.
 */
internal abstract class OpenRtbRequest(
    data: MediationUnitInfo,
    request: AbstractAdRequest,
    endpoint: String,
    timeoutSeconds: Int
) : BaseBidAd(data, request, endpoint, timeoutSeconds) {

    /**
     * When this is false, ifa, dpidmd5 and their fallbacks for user.id are left out.
     * Subclasses may tighten this.
     */
    open val isDeviceIdAllowed: Boolean
        get() = ServiceLocator.privacySettings.isTestMode != 1

    /**
     * JSONStringer needs every key to be followed by exactly one value and every object or array
     * to be closed in reverse order. For that reason each section here opens and closes its own
     * scope, and the hooks write only keys and values. Under OpenRTB, at 1 asks for a first-price
     * auction and tmax allows 4000 ms.
     */
    final override fun requestBid(endpoint: String) {
        val json = JSONStringer()

        json.`object`().run {
            key("id").value(auctionId)
            key("at").value(1).key("tmax").value(4000)
            key("cur").array().value("USD").endArray()

            // The test key is written only in demo mode; otherwise it is left out rather than sent
            // as 0.
            if (ServiceLocator.debugSettings.demoMode)
                key("test").value(1)

            // The imp array always holds exactly one impression object, filled by writeImp.
            key("imp").array().run {
                `object`().run {
                    writeImp(this)
                    endObject()
                }
                endArray()
            }

            key("app").`object`().run {
                writeApp(this)
                endObject()
            }

            key("user").`object`().run {
                writeUser(this)
                endObject()
            }

            key("regs").`object`().run {
                val privacy = ServiceLocator.privacySettings

                // A null COPPA answer leaves coppa out entirely, while gdpr below is always
                // written as 0 or 1.
                val appliesCOPPA = privacy.isAppliesCOPPA()
                if (appliesCOPPA != null) {
                    key("coppa").value(if (appliesCOPPA) 1 else 0)
                }
                val appliesGDPR = privacy.isAppliesGDPR()

                key("gdpr").value(if (appliesGDPR) 1 else 0)
                // Shared preferences are cached weakly by the consent store
                val prefs = ConsentStore.preferencesRef?.get()
                    ?: PreferenceManager.getDefaultSharedPreferences(
                        ServiceLocator.contextService.application.applicationContext
                    ).also { ConsentStore.preferencesRef = WeakReference(it) }
                // gpp_sid is only considered when a GPP string is stored, so a stored SID list
                // without a GPP string is ignored.
                prefs.getString("IABGPP_HDR_GppString", null)?.let { gppString ->
                    key("gpp").value(gppString)
                    // This repeats the weak-cache lookup, so if the reference has been cleared it
                    // falls back to the default preferences again.
                    val sidPrefs = ConsentStore.preferencesRef?.get()
                        ?: PreferenceManager.getDefaultSharedPreferences(
                            ServiceLocator.contextService.application.applicationContext
                        ).also { ConsentStore.preferencesRef = WeakReference(it) }
                    // Non-numeric parts are dropped: "2_6" gives [2, 6], "2_x" gives [2], and "x"
                    // gives an empty list, which leaves gpp_sid out.
                    val gppSID = sidPrefs.getString("IABGPP_GppSID", null)
                        ?.split('_')?.mapNotNull { it.toIntOrNull() }
                    if (gppSID != null && gppSID.isNotEmpty()) {
                        key("gpp_sid").array().run {
                            for (sid in gppSID) {
                                value(sid)
                            }
                            endArray()
                        }
                    }
                }

                // us_privacy is sent only when CCPA applies and a string exists, and it is then
                // written both here and in regs.ext.
                val usPrivacyString =
                    if (privacy.isAppliesCCPA()) privacy.getUSPrivacyString() else null
                if (usPrivacyString != null) {
                    key("us_privacy").value(usPrivacyString)
                }

                // The ext object repeats gdpr and us_privacy, and writeRegsExt runs before it is
                // closed, so any keys a subclass adds land inside ext.
                key("ext").`object`().run {
                    key("gdpr").value(if (appliesGDPR) 1 else 0)
                    if (usPrivacyString != null) {
                        key("us_privacy").value(usPrivacyString)
                    }
                    writeRegsExt(this)
                    endObject()
                }
                endObject()
            }

            key("device").`object`().run {
                key("geo").`object`().run {
                    ServiceLocator.appInfo.writeGeo(this)
                    endObject()
                }

                val advertising = ServiceLocator.advertisingInfo

                key("ua").value(advertising.userAgent)
                // dnt is always 0. lmt is 0 only when limitAdTracking equals 3, and any other
                // value reports 1.
                key("dnt").value(0).key("lmt")
                    .value(if (advertising.limitAdTracking == 3) 0 else 1)

                advertising.ip?.let { key("ip").value(it) }
                advertising.ipv6?.let { key("ipv6").value(it) }

                // Only ifa and dpidmd5 depend on this flag; ip, ipv6 and the other device fields
                // are sent either way.
                if (isDeviceIdAllowed) {
                    advertising.advertisingId?.let {
                        key("ifa").value(it)
                    }
                    advertising.dpidmd5?.let {
                        key("dpidmd5").value(it)
                    }
                }

                key("devicetype").value(advertising.deviceType)
                    .key("make").value(Build.MANUFACTURER)
                    .key("model").value(Build.MODEL)
                    .key("os").value("Android")
                    .key("osv").value(Build.VERSION.RELEASE)
                    .key("language").value(Locale.getDefault().language)

                advertising.carrier?.let {
                    key("carrier").value(it)
                }
                advertising.mccmnc?.let {
                    key("mccmnc").value(it)
                }

                key("connectiontype").value(ServiceLocator.connectivity.connectionType())

                advertising.hwv?.let {
                    key("hwv").value(it)
                }

                // Here w and h are raw pixels, unlike writeScreenSize, which divides by density.
                val metrics = ServiceLocator.contextService.application.resources.displayMetrics
                key("w").value(metrics.widthPixels)
                    .key("h").value(metrics.heightPixels)
                    .key("pxratio").value(metrics.density)
                    .key("ppi").value(metrics.densityDpi)

                key("ext").`object`().run {
                    // appsetidscope is written only together with ifv.
                    advertising.ifv?.let { ifv ->
                        key("ifv").value(ifv)
                        key("appsetidscope").value(advertising.appSetIdScope)
                    }
                    endObject()
                }

                endObject()
            }

            // The bcat, badv and bapp lists are each left out when null, and an empty list
            // produces an empty array.
            ServiceLocator.advertisingInfo.bcat?.let {
                key("bcat").array().run {
                    for (item in it) {
                        value(item)
                    }
                    endArray()
                }
            }

            ServiceLocator.advertisingInfo.badv?.let {
                key("badv").array().run {
                    for (item in it) {
                        value(item)
                    }
                    endArray()
                }
            }

            ServiceLocator.advertisingInfo.bapp?.let {
                key("bapp").array().run {
                    for (item in it) {
                        value(item)
                    }
                    endArray()
                }
            }

            endObject()
        }

        // JSONStringer escapes slashes, undo that
        val body = json.toString().replace("\\/", "/")
        // The log line is printed only in debug mode.
        if (CAS.settings.debugMode)
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Fetch bid")
        // The body is created with a null media type, so no content type is set from RequestBody.
        val httpBuilder = buildRequest(endpoint).post(RequestBody.create(null, body))

        HttpTask(httpBuilder, this).run()
    }

    /**
     * The floor is cut down to whole cents with a minimum of 0.01. For example, 1.239 becomes
     * 1.23, and both 0.01 and 0.005 become 0.01. rwdd is 1 only for the REWARDED format.
     */
    open fun writeImp(imp: JSONStringer) {
        imp.key("id").value(auctionId)
            .key("tagid").value(unitId)

        val floor = request.floor
        imp.key("bidfloor").value(if (floor > 0.01) {
            Math.floor(floor * 100.0) / 100.0 } else 0.01)
            .key("bidfloorcur").value("USD")
            .key("secure").value(ServiceLocator.advertisingInfo.secure)
            .key("rwdd").value(if (request.format ==
                AdFormat.REWARDED) 1 else 0)

        // Ad-view formats get a banner object, NATIVE gets a native object, and every other format
        // is sent as an interstitial with instl 1 and a video object. Each cast assumes the
        // request is the matching subclass and throws ClassCastException if it is not.
        if (request.format.isAdView) {
            imp.key("instl").value(0)
                .key("banner").`object`().run {
                    writeBanner(request as MediationBannerAdRequest, this)
                    endObject()
                }
        } else if (request.format == AdFormat.NATIVE) {
            imp.key("instl").value(0)
            writeNative(request as MediationNativeAdRequest, imp)
        } else {
            imp.key("instl").value(1)
            writeVideo(imp)
        }
    }

    // OpenRTB Native 1.2 request with a fixed set of assets
    open fun writeNative(request: MediationNativeAdRequest, imp: JSONStringer) {
        // In OpenRTB Native, the native request is a JSON document encoded as a string value, so
        // the assets are written as a literal string instead of through the stringer.
        imp.key("native").`object`().run {
            key("request").value("{\"native\":" +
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
                    "{\"id\":10,\"data\":{\"type\":12,\"len\":25}}," +
                    "{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"]," +
                        "\"minduration\":5,\"maxduration\":60," +
                        "\"protocols\":[2,3,5,6]}}" +
                    "]}}")
            // ver is also written next to the request string, outside the encoded document.
            key("ver").value("1.2")
            endObject()
        }
    }

    open fun writeBanner(request: MediationBannerAdRequest, banner: JSONStringer) {
        // Size ids 0, 1 and 2 map to fixed sizes. For example, id 1 sends 728x90, and any other id
        // sends the width and height of request.adSize.
        when (request.adSizeId) {
            0 -> banner.key("w").value(320).key("h").value(50)
            1 -> banner.key("w").value(728).key("h").value(90)
            2 -> banner.key("w").value(300).key("h").value(250)
            else -> {
                banner.key("w").value(request.adSize.width)
                banner.key("h").value(request.adSize.height)
            }
        }
    }

    /**
     * mimes, pos, placement, durations and linearity have the same values for every non-banner,
     * non-native format.
     */
    open fun writeVideo(imp: JSONStringer) {
        imp.key("video").`object`().run {
            key("mimes").array()
                .value("video/mp4")
                .value("video/3gpp")
                .value("video/3gpp2")
                .value("video/x-m4v")
                .endArray()
                .key("pos").value(7)
                .key("placement").value(5)
                .key("minduration").value(5)
                .key("maxduration").value(90)
                .key("linearity").value(1)
            // Skippability is left out for rewarded ads unless test mode is 1; every other format
            // can be skipped after 5 seconds.
            if (request.format != AdFormat.REWARDED || ServiceLocator.privacySettings.isTestMode == 1) {
                key("skip").value(1)
                    .key("skipafter").value(5)
            }
            endObject()
        }
    }

    /**
     * By default this adds nothing to regs.ext.
     */
    open fun writeRegsExt(regsExt: JSONStringer) {
    }

    /**
     * For example, with no targeting user id and device ids not allowed, ifv is used if present,
     * and otherwise defaultUserId.
     */
    open fun writeUser(user: JSONStringer) {
        val advertising = ServiceLocator.advertisingInfo
        // The first non-null of these is used. The advertising id and dpidmd5 are only considered
        // when device ids are allowed, and defaultUserId is the last fallback.
        user.key("id").value(
            CAS.targeting.userId
                ?: (if (isDeviceIdAllowed) advertising.advertisingId else null)
                ?: advertising.ifv
                ?: (if (isDeviceIdAllowed) advertising.dpidmd5 else null)
                ?: ServiceLocator.defaultUserId
        )
    }

    /**
     * bundle is the application package name and privacypolicy is always 1. storeurl and name are
     * left out when null, while ver is always written.
     */
    open fun writeApp(app: JSONStringer) {
        app.key("bundle").value(ServiceLocator.contextService.application.applicationContext.packageName)
        val advertising = ServiceLocator.advertisingInfo
        advertising.storeUrl?.let {
            app.key("storeurl").value(it)
        }
        app.key("privacypolicy").value(1)
        advertising.appName?.let {
            app.key("name").value(it)
        }
        app.key("ver").value(advertising.appVersion)
    }

    companion object {
        /**
         * Converts the pixel dimensions to density-independent units, rounded to the nearest
         * integer. For example, 1080 px at density 2.75 gives 392.7, which rounds to 393.
         */
        @JvmStatic
        fun writeScreenSize(body: JSONStringer) {
            val metrics = ServiceLocator.contextService.application.resources.displayMetrics
            body.key("w").value((metrics.widthPixels / metrics.density).roundToInt())
                .key("h").value((metrics.heightPixels / metrics.density).roundToInt())
        }
    }
}
