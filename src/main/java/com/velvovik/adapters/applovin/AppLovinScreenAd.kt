/*
 * Base for AppLovin full-screen ads under network id 5. loadAd asks the SDK ad service for an ad,
 * by bid token or by zone id. The load callbacks complete the pending request at most once,
 * because they clear it. showScreen renders the stored ad in a new interstitial dialog, and
 * display and click callbacks go to the listener held by the base. Subclasses reuse the ad and
 * request fields to change how success is reported or how the ad is shown.
 */
package com.velvovik.adapters.applovin

import ads.AdError
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd

internal open class AppLovinScreenAd(id: String) : MediationAdBase(5, id),
    MediationAdLoaderWork, AppLovinAdLoadListener, AppLovinAdDisplayListener,
    AppLovinAdClickListener, MediationScreenAd {

    var ad: AppLovinAd? = null
    var request: MediationAdUnitRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        this.request = request
        // Throws when AppLovinAdManager.sdk is null, so the SDK must be set up before any load.
        val sdk = AppLovinAdManager.sdk!!
        val adService = sdk.adService

        val bidResponse = request.bidResponse
        // A bid response takes priority over the zone id held in unitId.
        if (bidResponse != null) {
            adService.loadNextAdForAdToken(bidResponse, this)
        } else {
            adService.loadNextAdForZoneId(unitId, this)
        }

    }

    override fun showScreen(listener: MediationAdListener) {
        val ad = ad
        if (ad == null){
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        } else {
            val dialog = AppLovinInterstitialAd.create()
            dialog.setAdClickListener(this)
            dialog.setAdDisplayListener(this)
            dialog.showAndRender(ad)
        }
    }

    override fun adReceived(ad: AppLovinAd?) {
        this.ad = ad
        request?.forScreenAd()?.onSuccess(this)
        request = null
    }

    final override fun failedToReceiveAd(code: Int) {
        // A failure that arrives with no pending request, for example after adReceived or destroy,
        // is dropped.
        val request = request ?: return
        this.request = null

        val error = when (code) {
            -1009 -> AdError.NO_CONNECTION
            -1001 -> AdError.TIMEOUT
            // For example, 204 becomes NO_FILL, while an unlisted code such as -5 becomes code 0
            // with "Unspecified error code -5".
            204 -> AdError.NO_FILL
            -7 -> AdError(10, "Invalid Zone Id")
            -22 -> AdError.NOT_INITIALIZED
            -200,
            -201,
            -202 -> AdError(0, "Device memory may be out of space")
            -800 -> AdError(0, "Invalid response or wrong OS")
            else -> AdError(0, "Unspecified error code $code")
        }
        request.onFailure(error)
    }

    /**
     * Impression and click reporting are final and shared by all subclasses, while adHidden stays
     * open so the rewarded and banner subclasses can change dismissal.
     */
    final override fun adDisplayed(ad: AppLovinAd?) {
        listener?.onAdImpression(this)
    }

    override fun adHidden(ad: AppLovinAd?) {
        listener?.onAdDismissed(this)
    }

    final override fun adClicked(ad: AppLovinAd?) {
        listener?.onAdClicked(this)
    }

    override fun destroy() {
        super.destroy()
        // Clearing request turns any later load callback into a no-op.
        request = null
        ad = null
    }

}
