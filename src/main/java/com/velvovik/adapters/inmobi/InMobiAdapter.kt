package com.velvovik.adapters.inmobi

import ads.AdError
import ads.AdSize
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.sdk.InMobiSdk
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import org.json.JSONObject

/**
 * The InMobi adapter (AdapterInfo id 10). The app id is the InMobi account id; unit ids are
 * numeric placement ids. Banners load through BannerAgent, interstitial and rewarded ads through
 * InterstitialAgent, each without a bidding unit. A unit with a placement id under its format's "rtb"
 * key (inter_rtb, banner_rtb, reward_rtb) bids instead, through InMobiBiddingUnit (the older API).
 */
class InMobiAdapter : MediationAdapterBase(), MediationAdapter {

    override val adapterVersion: String
        get() = "$sdkVersion.0"

    override val sdkVersion: String
        get() = InMobiSdk.getVersion()

    override val activityClass: Class<*>
        get() = InMobiAdActivity::class.java

    override fun initAds(request: MediationInitAdRequest) {
        val accountId = request.requireAppID() ?: return
        val consent = JSONObject()
        request.privacy.hasConsent(10)?.let { consent.put("gdpr_consent_available", it) }
        InMobiSdk.init(contextService.application, accountId, consent) { error ->
            if (error == null) request.onSuccess()
            else request.onFailure(AdError(0, error.message))
        }
    }

    override fun supportBidding(): Int =
        0x400 or AdFormat.BANNER.bit or AdFormat.INTERSTITIAL.bit or AdFormat.REWARDED.bit

    override fun initBidding(adType: Int, info: MediationInfo, adSize: AdSize?): BiddingUnit? =
        info.key("rtb", adType, adSize, false, false)?.let { info.getStrParameter(it) }?.trim()?.toLongOrNull()
            ?.let { InMobiBiddingUnit(adType, info, it) }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? =
        placementId(request)?.let { BannerAgent(it, null) }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? =
        placementId(request)?.let { InterstitialAgent(it, null) }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? =
        placementId(request)?.let { InterstitialAgent(it, null) }

    /** The unit id as a placement id; a unit id that is not a number fails the request (code 10). */
    private fun placementId(request: MediationAdUnitRequest): Long? {
        val id = request.unitId.trim().toLongOrNull()
        if (id == null) request.onFailure(AdError(10, "Placement ID '${request.unitId}' is not a number"))
        return id
    }
}
