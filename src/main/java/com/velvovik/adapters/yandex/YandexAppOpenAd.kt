/*
 * Wraps one loaded Yandex app-open ad for showing. showScreen needs a UI activity from the
 * listener, and only then does it register this object for the ad's events and show the ad. No
 * events are forwarded before showScreen. Click, show, failure and dismissal events go to the ad's
 * listener. Impressions go to trackImpression together with Yandex's impression data.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.ImpressionData

/** A loaded Yandex app-open ad; its show events go to the listener of showScreen. */
class YandexAppOpenAd(private val appOpenAd: AppOpenAd) :
    MediationAdBase(),
    MediationScreenAd,
    AppOpenAdEventListener {

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdFailedToShow(adError: com.yandex.mobile.ads.common.AdError) {
        listener?.onAdFailedToShow(this, AdError(0, adError.description))
    }

    override fun onAdImpression(data: ImpressionData?) {
        trackImpression(data)
    }

    override fun onAdShown() {
        listener?.onAdShowed(this)
    }

    override fun showScreen(listener: MediationAdListener) {
        val activity = listener.requireUIContext(this) ?: return
        appOpenAd.setAdEventListener(this)
        appOpenAd.show(activity)
    }
}
