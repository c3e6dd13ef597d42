/*
 * Interstitial form of ScreenAdBase that spaces interstitial loads by a minimum interval between
 * shows. Each close stamps the shared lastInterstitialTime, and getLoadDelay waits until that
 * stamp plus the interval has passed, never returning less than the service minimum. The interval
 * comes from the remote value locked in selectLoader, else from intervalOverride, else from the
 * global settings.
 */
package com.velvovik.internal.content.screen

import sdk.CAS
import android.content.Context
import android.util.Log
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import kotlin.math.max

internal class InterstitialAdContent(context: Context, casId: String)
    : ScreenAdBase(context, casId, AdFormat.INTERSTITIAL) {

    /**
     * Set from the remote config on each selectLoader; -1 or less lets the override or the
     * settings decide.
     */
    var lockedInterval = -1
    /**
     * Used only when lockedInterval is -1 or less; exactly -1 falls back to the global interval
     * setting.
     */
    var intervalOverride = -1

    override fun onAdClosed(ad: MediationAd) {
        // The stamp lives on ScreenAdBase, so closing any interstitial delays the next load of
        // every instance.
        ScreenAdBase.lastInterstitialTime.set(System.currentTimeMillis())
        super.onAdClosed(ad)
    }

    override fun getLoadDelay(): Int {
        var delay = ServiceLocator.minLoadDelay()
        var interval = lockedInterval
        if (interval <= -1) {
            interval = intervalOverride
            if (interval == -1) {
                interval = CAS.settings.interstitialInterval
            }
        }
        // An interval of 0 or below adds no wait. With an interval of 30 and the last show 10 s
        // ago, targetDelay is 30000 - 10000 = 20000 ms, which wins over any smaller minimum delay.
        if (interval > 0) {
            val lastShowTime = ScreenAdBase.lastInterstitialTime.get()
            val targetDelay = interval * 1000L + lastShowTime - System.currentTimeMillis()
            if (targetDelay > 0L) {
                delay = max(delay, targetDelay.toInt())
            }
        }
        return delay
    }

    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)
        val configuredIntervalMs = mainAdapter.remoteConfig.interDelay
        // Stored even when it is 0 or negative; the debug log fires only for a positive value.
        lockedInterval = configuredIntervalMs
        if (configuredIntervalMs > 0 && CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getLogTag()}: Min interval locked to $configuredIntervalMs by remote configuration"
            )
        }
    }
}
