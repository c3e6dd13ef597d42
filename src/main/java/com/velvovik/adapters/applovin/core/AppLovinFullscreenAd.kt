/*
 * Adapts a MAX fullscreen ad of a given format to the mediation screen-ad interface. loadAd needs
 * an initialized SDK. It keeps the request, builds the MAX ad through the overridable
 * createFullscreenAd, registers this object for ad and revenue callbacks, applies extra parameters
 * and starts loading. onAdLoaded answers the kept request and then clears it. showScreen shows the
 * held ad or fails with NOT_READY, and destroy releases it.
 */
package com.velvovik.adapters.applovin.core

import ads.AdError

import android.app.Activity
import android.content.Context

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.getExtraKeysFalse
import com.velvovik.adapters.applovin.getExtraKeysTrue
import com.velvovik.adapters.applovin.getSdkSettings
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd

internal open class AppLovinFullscreenAd(id: String, private val format: MaxAdFormat) : AppLovinAdAdapter(id),
    MediationScreenAd, MaxFullscreenAdImpl.a_2, MaxRewardedAdListener {

    private var fullscreenAd: MaxFullscreenAdImpl? = null

    final override fun getActivity(): Activity? {
        return listener?.contextService?.getActivityOrNull()
    }

    override fun destroy() {
        super.destroy()
        fullscreenAd?.destroy()
        fullscreenAd = null
    }

    final override fun loadAd(request: MediationAdUnitRequest) {
        val sdk = AppLovinAdManager.requireSdk(request) ?: return
        // The request is stored before loading so that the later onAdLoaded callback can answer
        // it.
        this.request = request

        val screenAd = createFullscreenAd(request.context, sdk)
        screenAd.setListener(this)
        screenAd.setRevenueListener(this)

        // Keys listed for the request are passed on as the string values "true" and "false"; a
        // null list is skipped.
        getExtraKeysTrue(request)?.forEach {
            screenAd.setExtraParameter(it, "true")
        }
        getExtraKeysFalse(request)?.forEach {
            screenAd.setExtraParameter(it, "false")
        }
        fullscreenAd = screenAd
        screenAd.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        // Clearing the request before onSuccess stops a repeated load callback from reporting
        // success a second time.
        request?.let {
            request = null
            it.forScreenAd().onSuccess(this)
        }
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onUserEarnedReward(this)
    }

    final override fun showScreen(listener: MediationAdListener) {
        val screenAd = fullscreenAd
        if (screenAd == null) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        } else {
            // onAdShowed is raised as soon as showAd returns, not from a MAX display callback.
            screenAd.showAd(null, null, listener.contextService.getActivityOrNull())
            listener.onAdShowed(this)
        }
    }

    open fun createFullscreenAd(context: Context, sdk: AppLovinSdk): MaxFullscreenAdImpl {
        return MaxFullscreenAdImpl(unitId, format, this, format.label, sdk.getSdkSettings(), context)
    }
}
