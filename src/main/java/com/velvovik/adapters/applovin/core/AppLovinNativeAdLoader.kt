/*
 * Bridges MAX native ad callbacks for one placement to the mediation request and to the content
 * objects it hands out. loadAd stores the request as pending and starts a MAX load; the load
 * callback builds an AppLovinNativeContent, fills it through AppLovinAdManager.applyAdInfo, keeps
 * it in a map keyed by MaxAd and reports success. Click and revenue callbacks look up that map to
 * notify the content's listener. Only one request is pending at a time, so a second loadAd before
 * a result replaces the first, which then gets no answer.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.toMediationError
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.nativead.NativeAdAssetViews

/**
 * Loads MAX native ads of one Core placement. The adapter keeps the first loader and reuses it
 * for requests of the same placement, so each load answers the request last given to loadAd.
 */
internal class AppLovinNativeAdLoader(request: MediationNativeAdRequest, sdk: AppLovinSdk) :
    MaxNativeAdListener(), MediationAdLoaderWork, MaxAdRevenueListener {

    /** The placement ID this loader loads. */
    val placementId: String = request.unitId

    private val loader = MaxNativeAdLoader(placementId, sdk, request.context)
    /**
     * The request awaiting a result; it is cleared on success or failure, so a late or repeated
     * callback finds null and is ignored.
     */
    private var pending: MediationAdUnitRequest? = null
    /**
     * Contents handed out and not yet destroyed, so click and revenue callbacks reach the right
     * listener; entries leave only through destroy.
     */
    private val contents = HashMap<MaxAd, AppLovinNativeContent>()

    init {
        // Registers this object for both load and revenue callbacks; without the revenue listener
        // no impression would ever be reported.
        loader.setNativeAdListener(this)
        loader.setRevenueListener(this)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        pending = request
        loader.loadAd()
    }

    override fun onNativeAdLoaded(nativeAdView: View?, ad: MaxAd) {
        // A result without a pending request is dropped.
        val request = pending ?: return loader.destroy(ad)
        // Cleared before success is reported, so a loadAd made from inside the success handler
        // keeps its new pending request.
        pending = null
        val content = AppLovinNativeContent(this, ad)
        // Fills the content's ad info from the loaded MaxAd with the request present; the revenue
        // callback calls this again without it.
        AppLovinAdManager.applyAdInfo(content, ad, null, request)
        contents[ad] = content
        request.forNativeAd().onSuccess(content)
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        val request = pending ?: return
        pending = null
        request.onFailure(error.toMediationError())
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        // Clicks on ads missing from the map, because they were destroyed or never handed out, are
        // ignored.
        contents[ad]?.let { it.listener?.onAdClicked(it) }
    }

    /** The revenue event is the impression, as for the other Core formats. */
    override fun onAdRevenuePaid(ad: MaxAd) {
        contents[ad]?.let {
            // Refreshes the content's info from the ad given to the revenue callback before the
            // impression is reported.
            AppLovinAdManager.applyAdInfo(it, ad, null, null)
            it.listener?.onAdImpression(it)
        }
    }

    fun destroy(ad: MaxAd) {
        contents.remove(ad)
        loader.destroy(ad)
    }
}

/**
 * The content of one MAX native ad. Rendering registers the clickable views with MAX.
 */
internal class AppLovinNativeContent(
    private val loader: AppLovinNativeAdLoader,
    private val ad: MaxAd
) : MediationNativeAdContent(5, loader.placementId) {

    init {
        ad.nativeAd?.let {
            headline = it.title
            body = it.body
            callToAction = it.callToAction
            advertiser = it.advertiser
            starRating = it.starRating
            mediaContentAspectRatio = it.mediaContentAspectRatio
            icon = it.icon?.drawable
            iconUri = it.icon?.uri
            mediaImage = it.mainImage?.drawable
            mediaImageUri = it.mainImage?.uri
            // Media counts as present when MAX gives a media view or any main image, drawable or
            // URI; for example, a main image URI alone still sets it.
            hasMediaContent = it.mediaView != null || mediaImage != null || mediaImageUri != null
        }
    }

    override fun createMediaContentView(context: Context): View? {
        // Prefers MAX's own media view and falls back to the base class's view when MAX gives
        // none.
        return ad.nativeAd?.mediaView ?: super.createMediaContentView(context)
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return ad.nativeAd?.optionsView
    }

    override fun onRenderedInView(
        view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        // Hands the clickable asset views and the container to MAX so that taps on them count as
        // clicks; a content without a nativeAd registers nothing.
        ad.nativeAd?.prepareForInteraction(assets.clickableViews, container)
    }

    override fun destroy() {
        super.destroy()
        // Goes through the loader so that the map entry is dropped along with the MAX ad.
        loader.destroy(ad)
    }
}
