/*
 * Provides one managerID's interstitial and rewarded ads by forwarding calls to one loader for
 * each type. Both loaders report to the shared onAdLoadEvent. The enabledTypes bitmask records
 * which types are on, and setEnabled switches each loader's auto-refresh to match. App-return ads
 * reuse the interstitial loader, so they share its listener with showInterstitial.
 */
package com.velvovik.internal.mediation

import ads.AdCallback
import ads.AdManager
import ads.PageAdContent

import sdk.CAS

import android.app.Activity
import android.content.Context
import android.util.Log

import com.velvovik.internal.content.screen.InterstitialAdContent
import com.velvovik.internal.content.screen.RewardedAdContent
import com.velvovik.internal.content.screen.ScreenAdActivityHelper
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdType

class ScreenAdManager internal constructor(
    context: Context,
    internal var enabledTypes: Int,
    override val managerID: String
) : AdManager {

    internal val interstitialLoader = InterstitialAdContent(context, managerID)
    internal val rewardedLoader = RewardedAdContent(context, managerID)

    /**
     * Attached to both loaders in init, so a subscriber hears loads of either type.
     */
    val onAdLoadEvent = CASEvent<Any>()

    init {
        interstitialLoader.attachLoadEvent(onAdLoadEvent)
        rewardedLoader.attachLoadEvent(onAdLoadEvent)
    }

    /**
     * @param [callback] [AdCallback] to track the lifecycle Return to App Ads.
     */
    fun enableAppReturnAds(callback: AdCallback) {
        // This listener is replaced by the next showInterstitial call, and a later
        // enableAppReturnAds replaces the one set by showInterstitial.
        interstitialLoader.setAdListener(callback)
        interstitialLoader.autoShowEnabled = true
    }

    fun disableAppReturnAds() {
        interstitialLoader.autoShowEnabled = false
    }

    val isDemoAdMode: Boolean
        get() = ServiceLocator.debugSettings.demoMode

    override fun loadInterstitial() {
        interstitialLoader.load(null, 0)
    }

    override val isInterstitialReady: Boolean
        get() = interstitialLoader.isReadyToShow()

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        // The callback replaces any listener set earlier, including the one from
        // enableAppReturnAds.
        interstitialLoader.setAdListener(callback)
        interstitialLoader.showScreen2(activity, false)
    }

    fun loadRewardedAd() {
        rewardedLoader.load(null, 0)
    }

    val isRewardedAdReady: Boolean
        get() = rewardedLoader.isReadyToShow()

    fun showRewardedAd(activity: Activity, callback: AdCallback?) {
        rewardedLoader.setAdListener(callback)
        rewardedLoader.showScreen2(activity, false)
    }

    fun isEnabled(type: AdType): Boolean {
        // Every bit of the type must be set. With enabledTypes 6, a type value of 2 gives 6 and 2
        // = 2, so the result is true.
        return enabledTypes and type.toInt() == type.toInt()
    }

    fun setEnabled(type: AdType, value: Boolean) {
        val num = type.toInt()
        // Enabling ORs the bits in and disabling masks them out. For example, enabledTypes 6 with
        // value 4 disabled becomes 2.
        enabledTypes = if (value) {
            enabledTypes or num
        } else {
            enabledTypes and num.inv()
        }
        if (value) {
            // Enabling turns auto-refresh on unless loadingMode is 5. Disabling turns it off and
            // also destroys whatever the loader has pending.
            if (num and 2 == 2)
                interstitialLoader.setAutoRefresh(CAS.settings.loadingMode != 5)
            if (num and 4 == 4)
                rewardedLoader.setAutoRefresh(CAS.settings.loadingMode != 5)
        } else {
            if (num and 2 == 2) {
                interstitialLoader.setAutoRefresh(false)
                interstitialLoader.destroyPending()
            }
            if (num and 4 == 4) {
                rewardedLoader.setAutoRefresh(false)
                rewardedLoader.destroyPending()
            }
        }
    }

    val isFullscreenAdVisible: Boolean
        get() = ScreenAdActivityHelper.hasActiveScreenAd

    fun skipNextAppReturnAds() {
        // Sets a flag on the shared activity helper, so the effect is not limited to this manager.
        ServiceLocator.activityHelper.skipNextAd = true
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "Return to app Ad: The next ad will be skip"
            )
        }
    }

    /**
     * CAS do not stores the last showed ad.
     */
    var lastPageAdContent: PageAdContent?
        get() = null
        set(value) {
        }
}
