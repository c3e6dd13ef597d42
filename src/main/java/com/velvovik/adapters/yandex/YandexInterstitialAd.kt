/*
 * Wraps a loaded SDK interstitial and relays its show, click, dismiss, impression and show-failure
 * events to the mediation listener.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class YandexInterstitialAd(private val interstitialAd: InterstitialAd) :
    MediationAdBase(),
    MediationScreenAd,
    InterstitialAdEventListener {

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdFailedToShow(adError: com.yandex.mobile.ads.common.AdError) {
        // Show failures are reported as error 0, keeping only the SDK description.
        listener?.onAdFailedToShow(
            this,
            AdError(0, adError.description)
        )
    }

    override fun onAdImpression(data: ImpressionData?) {
        trackImpression(data)
    }

    override fun onAdShown() {
        listener?.onAdShowed(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        // Without a UI context nothing is shown. The event listener is attached just before show,
        // so show events reach this wrapper.
        val activity = listener.requireUIContext(this) ?: return
        interstitialAd.setAdEventListener(this)
        interstitialAd.show(activity)
    }
}
