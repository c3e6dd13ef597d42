/*
 * Acts as an AdManager that does nothing: every readiness and visibility check is false, enable,
 * load and show calls return without effect, and isDemoAdMode is always true.
 * ManagerBuilderImpl.build returns it when running outside the main process.
 */
package com.velvovik.internal.mediation

import ads.AdCallback
import ads.AdManager
import ads.PageAdContent

import android.app.Activity

import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdType

class DemoAdManager(override val managerID: String) : AdManager {
    val isDemoAdMode: Boolean
        get() = true
    /**
     * Reads always give null, and assigned values are discarded.
     */
    var lastPageAdContent: PageAdContent?
        get() = null
        set(value) {
        }
    val onAdLoadEvent: CASEvent<Any> = CASEvent()
    val isFullscreenAdVisible: Boolean
        get() = false
    val isRewardedAdReady: Boolean
        get() = false
    override val isInterstitialReady: Boolean
        get() = false

    fun setEnabled(type: AdType, enabled: Boolean) {
    }

    fun isEnabled(type: AdType): Boolean = false

    fun enableAppReturnAds(callback: AdCallback) {
    }

    fun disableAppReturnAds() {
    }

    fun skipNextAppReturnAds() {
    }

    override fun loadInterstitial() {
    }

    override fun showInterstitial(activity: Activity, listener: AdCallback?) {
    }

    fun loadRewardedAd() {
    }

    fun showRewardedAd(activity: Activity, listener: AdCallback?) {
    }
}
