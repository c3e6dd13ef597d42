/*
 * Shared base for bridges that forward CAS mediation ad events to MAX adapter listeners.
 * Subclasses decide where load and display failures go. This class turns CAS show failures and
 * expirations into MAX errors, supplies UI context and wraps the full-screen show call.
 * showScreenAd stores the activity it receives, so a later requireUIContext call prefers it over
 * the context service. It also prints load parameters, but only when developer logs and debug mode
 * are both on.
 */
package com.velvovik.adapters.applovin.wrapper

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.LogUtils
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import sdk.CAS
import ads.AdError
import org.json.JSONObject
import strings.Strings

internal abstract class AppLovinBaseBridge(val format: AdFormat) : MediationAdListener {

    /**
     * Final, so every bridge logs under its ad format's label.
     */
    final override fun getLogTag(): String {
        return "${format.label} > Internal Bridge"
    }

    private var activity: Activity? = null

    override fun getContextService(): ContextService {
        return MediationAdFactory.getContextService()
    }

    /**
     * If neither the stored activity nor the context service has an activity, the show fails with
     * code 13 and null is returned.
     */
    override fun requireUIContext(ad: MediationAd): Activity? {
        val activity = activity ?: getContextService().getActivityOrNull()
        if (activity != null) return activity
        onAdFailedToShow(ad, AdError(13, null))
        return null
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    override fun onAdDismissed(ad: MediationAd) {}
    open fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        ad.setListener(this)
    }

    abstract fun notifyLoadFailed(error: MaxAdapterError)

    abstract fun notifyDisplayFailed(error: MaxAdapterError, extraParams: Bundle?)

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        val displayFailed = MaxAdapterError.AD_DISPLAY_FAILED
        // MAX's display-failed code and message stay at the top level, and the CAS error's code
        // and message are passed alongside them.
        val maxError = MaxAdapterError(displayFailed.code, displayFailed.message, error.code, error.message)
        notifyDisplayFailed(maxError, null)
    }

    final override fun onAdExpired(ad: MediationAd) {
        // An expired ad is reported to MAX as a load failure, not a display failure.
        notifyLoadFailed(MaxAdapterError.AD_EXPIRED)
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    /**
     * Returns null when the ad has no creative id.
     */
    fun createCreativeBundle(ad: MediationAd): Bundle? {
        return ad.creativeId?.let {
            LogUtils.stringBundle("creative_id", it)
        }
    }


    fun showScreenAd(activity: Activity?, ad: MediationAd?) {
        // Only screen ads can be shown. Any other ad, or null, fails display without changing the
        // stored activity.
        val screenAd = ad as? MediationScreenAd
        if (screenAd == null) {
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
            return
        }
        this.activity = activity
        // A throw from setting the listener or showing is logged with the network name and
        // reported as a display failure instead of propagating.
        try {
            screenAd.setListener(this)
            screenAd.showScreen(this)
        } catch (e: Throwable) {
            val logInfo = ": ${Log.getStackTraceString(e)}"
            val network = if (screenAd.sourceId == 32) screenAd.sourceName
            else NetworkNames.nameOf(screenAd.sourceId)
            LogUtils.printAppended(
                StringBuilder().append(getLogTag()).append(" > ").append(network)
                    .append(": Show screen failed"),
                logInfo, 6, "CAS.AI"
            )
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
        }
    }

    fun logLoadParameters(
        parameters: MaxAdapterResponseParameters?
    ) {
        // Returns early unless dev logs and debug mode are both on and parameters exist, so
        // nothing is built otherwise.
        if (!MediationAdFactory.isDevLogsEnabled
            || parameters == null || !CAS.settings.debugMode
        ) return

        val builder = StringBuilder()
            .append(getLogTag())
            .append(": Load ad ").append(parameters.getAdUnitId())
            .append("\nPlacement: ").append(parameters.getThirdPartyAdPlacementId())
            .append("\nBid response: ")
            .append(parameters.getBidResponse()?.let { Strings.truncate(50, it) })
            .append("\nServer: ")
            .append(BundleUtils.toJSONObject(parameters.getServerParameters()))

        // Custom and local sections are appended only when non-empty, and the bid response is
        // shortened through Strings.truncate with a limit of 50.
        if (!parameters.getCustomParameters().isEmpty()) {
            builder.append("\nCustom: ")
                .append(BundleUtils.toJSONObject(parameters.getCustomParameters()))
        }
        if (parameters.getLocalExtraParameters().isNotEmpty()) {
            builder.append("\nLocal: ").append(JSONObject(parameters.getLocalExtraParameters()))
        }
        builder.append("")

        Log.println(Log.DEBUG, "CAS.AI", builder.toString())
    }
}
