/*
 * Shared listener for Google loaders that get callbacks through AdListener and
 * OnPaidEventListener. It has two states. While a unit request is pending, a load failure
 * completes that request. Once setAd stores the loaded ad and clears the request, paid events,
 * clicks and failures go to that ad and its listener instead.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

abstract class GoogleAdLoaderBase : AdListener(), OnPaidEventListener, MediationAdLoaderUI {

    private var unitRequest: MediationAdUnitRequest? = null
    private var ad: MediationAd? = null

    fun getUnitRequest(): MediationAdUnitRequest? {
        return unitRequest
    }

    fun setUnitRequest(unitRequest: MediationAdUnitRequest?) {
        this.unitRequest = unitRequest
    }

    fun setAd(ad: MediationAd) {
        this.ad = ad
        this.unitRequest = null
    }

    /**
     * Each paid event reports revenue and also signals an impression to the ad's listener.
     */
    final override fun onPaidEvent(value: AdValue) {
        ad?.also {
            it.reportRevenue(value)
            it.listener?.onAdImpression(it)
        }
    }

    final override fun onAdClicked() {
        ad?.listener?.onAdClicked(ad ?: return)
    }

    final override fun onAdFailedToLoad(error: LoadAdError) {
        unitRequest?.let {
            unitRequest = null
            it.onFailure(error.toCasError())
            return
        }
        ad?.let {
            it.listener?.onAdFailedToShow(it, error.toCasError())
        }
    }
}
