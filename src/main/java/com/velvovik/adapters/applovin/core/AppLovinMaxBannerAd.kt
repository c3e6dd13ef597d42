/*
 * Loads a single MAX banner view for a mediation request and exposes it as a CAS banner ad. loadAd
 * maps the requested size to a MAX format, sets up the layout and extra parameters, stores the
 * view and starts one load with auto refresh stopped. MAX then calls onAdLoaded. That callback
 * rejects a format mismatch, resizes the view to the delivered creative and reports success once
 * by clearing the shared request field. createView returns the stored view, and destroy detaches
 * it and destroys it on the main thread.
 */
package com.velvovik.adapters.applovin.core

import android.graphics.Color
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.getExtraKeysFalse
import com.velvovik.adapters.applovin.getExtraKeysTrue
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import ads.AdError

internal class AppLovinMaxBannerAd(id: String) : AppLovinAdAdapter(id), MediationBannerAd,
    MaxAdViewAdListener {

    /**
     * Set by loadAd and cleared by destroy. onAdLoaded treats null as a view that was destroyed
     * before the load finished.
     */
    private var adView: MaxAdView? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        val adRequest = request.forBannerAd()

        // Only size ids 0, 1 and 2 map to a MAX format. Any other id fails the request with code
        // 10 and returns before a view exists.
        val adFormat = when (adRequest.adSizeId) {
            0 -> MaxAdFormat.BANNER
            1 -> MaxAdFormat.LEADER
            2 -> MaxAdFormat.MREC
            else -> {
                request.onFailure(
                    AdError(
                        10,
                        "Not supported ad size ${adRequest.adSize}"
                    )
                )
                return
            }
        }
        val adView = MaxAdView(unitId, adFormat)
        adView.setListener(this)
        adView.setRevenueListener(this)
        adView.setBackgroundColor(Color.TRANSPARENT)
        when {
            // Adaptive and inline sizes share the adaptive layout and width. Inline also passes a
            // maximum height and marks the banner type as inline.
            adRequest.adSize.isAdaptive -> {
                adView.layoutParams = adRequest.createAdaptiveAdLayout()
                adView.setExtraParameter("adaptive_banner", "true")
                adView.setLocalExtraParameter("adaptive_banner_width", adRequest.adSize.width)
            }
            adRequest.adSize.isInline -> {
                adView.layoutParams = adRequest.createAdaptiveAdLayout()
                adView.setExtraParameter("adaptive_banner", "true")
                adView.setLocalExtraParameter("adaptive_banner_width", adRequest.adSize.width)
                adView.setLocalExtraParameter(
                    "inline_adaptive_banner_max_height",
                    adRequest.adSize.height
                )
                adView.setLocalExtraParameter("adaptive_banner_type", "inline")
            }
            else -> {
                // Fixed sizes turn adaptive sizing off and use the plain layout for the requested
                // size.
                adView.setExtraParameter("adaptive_banner", "false")
                adView.layoutParams = adRequest.createAdLayout()
            }
        }
        adView.setExtraParameter("force_banner", "true")
        adView.setExtraParameter("disable_auto_retries", "true")
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.setExtraParameter("disable_precache", "true")

        // Request keys are applied after the defaults, so they override them. The false list is
        // applied last, so it wins over the true list for a shared key.
        getExtraKeysTrue(request)?.forEach { key ->
            adView.setExtraParameter(key, "true")
        }
        getExtraKeysFalse(request)?.forEach { key ->
            adView.setExtraParameter(key, "false")
        }

        this.adView = adView

        adView.stopAutoRefresh()
        adView.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        request?.let {
            val adFormat = ad.format
            // A mismatch is when exactly one side is MREC. An MREC loaded for a BANNER request
            // gives true != false and fails. A BANNER for a BANNER request gives false != false
            // and passes.
            val isNotRightFormat = (adFormat == MaxAdFormat.MREC) !=
                    (it.format == AdFormat.MEDIUM_RECTANGLE)

            if (isNotRightFormat) {
                AppLovinAdManager.onAdLoadFailed(
                    it, ad, AdError(
                        10,
                        "Incorrect format (${adFormat.label}) loaded for " +
                                "(${it.format.name}) ad. Please verify " +
                                "if the ad unit ID ($unitId) is assigned to the correct ad format."
                    )
                )
                // Clearing request before destroy makes the success path below return without
                // reporting a second result.
                request = null
                destroy()
                return
            }
        }
        val adView = adView ?: run {
            AppLovinAdManager.onAdLoadFailed(
                request, ad,
                AdError(0, "Ad loaded after View was destroyed")
            )
            request = null
            destroy()
            return
        }

        val actualSize = ad.size

        // The delivered ad's dp size is converted to pixels, so the layout matches the creative
        // actually loaded rather than the requested size.
        val sizeLayout = adView.layoutParams
        sizeLayout.width = AppLovinSdkUtils.dpToPx(adView.context, actualSize.width)
        sizeLayout.height = AppLovinSdkUtils.dpToPx(adView.context, actualSize.height)
        adView.layoutParams = sizeLayout

        super.onAdLoaded(ad)
        // The request is taken and cleared before onSuccess, so success is reported at most once
        // per load.
        val loadRequest = request ?: return
        request = null
        loadRequest.forBannerAd().onSuccess(this)
    }

    /**
     * Expanding and collapsing the banner are reported as shown and dismissed.
     */
    override fun onAdExpanded(ad: MaxAd) {
        listener?.onAdShowed(this)
    }

    override fun onAdCollapsed(ad: MaxAd) {
        listener?.onAdDismissed(this)
    }

    override fun destroy() {
        super.destroy()
        adView?.let {
            // Clearing the field at once hides the view from onAdLoaded and createView. The MAX
            // view itself is destroyed later on the main thread.
            adView = null
            CASHandler.main(Runnable {
                destroyView(it)
            })
        }
    }

    /**
     * Expects loadAd to have stored a view and destroy not to have run, or the non-null assertion
     * throws.
     */
    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        return adView!!
    }

    private companion object {

        fun destroyView(view: MaxAdView) {
            view.destroy()
        }
    }
}
