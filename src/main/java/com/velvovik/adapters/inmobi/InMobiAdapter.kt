package com.velvovik.adapters.inmobi

import ads.AdError
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.sdk.InMobiSdk
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import org.json.JSONObject

/**
 * The InMobi adapter (AdapterInfo id 10). The app id is the InMobi account id; unit ids are
 * numeric placement ids. Banners load through BannerAgent, interstitial and rewarded ads through
 * InterstitialAgent, each without a bidding unit.
 */
class InMobiAdapter : MediationAdapterBase() {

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
