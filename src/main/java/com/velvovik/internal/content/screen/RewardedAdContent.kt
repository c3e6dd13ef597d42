/*
 * Rewarded form of ScreenAdBase that pays the user once per impression and can fall back to an
 * interstitial load. The state field steers startLoad and is rewritten with each load's format
 * value. handleFailure switches state to 7 to retry as an interstitial instead of reporting the
 * failure. Rewards are paid from onAdClosed, either because onUserEarnedReward set rewardEarned
 * during the show or because the source settings allow it. rewardUser guards the payout with flag
 * 4 on the impression.
 */
package com.velvovik.internal.content.screen

import ads.AdError
import android.content.Context
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.content.AdUnitInfo
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.screen.OnRewardEarnedListener
import java.util.concurrent.atomic.AtomicBoolean
import sdk.CAS

internal class RewardedAdContent(context: Context, casId: String) :
    ScreenAdBase(context, casId, AdFormat.REWARDED) {

    /**
     * Receives the impression when a reward is paid; clearAd resets it to null.
     */
    var rewardListener: OnRewardEarnedListener? = null

    /**
     * Null until selectLoader finds a remote rewarded_extra_fill value; while it is null, the
     * global settings decide on the interstitial fallback.
     */
    var extraFillEnabled: Boolean? = null

    // AdFormat value of the current load, or 7 while an interstitial fallback is pending
    var state = 2
    /**
     * onUserEarnedReward sets it, and onAdClosed reads and resets it in one step, so one earned
     * reward pays only the show it came from.
     */
    val rewardEarned = AtomicBoolean(false)

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardEarned.set(true)
    }

    override fun onAdClosed(ad: MediationAd) {
        val current = impression
        if (current != null) {
            // A reward earned during this show, or a close while state is 1, always pays. Otherwise
            // it pays only when the source sets always_reward_user to 1. The flag is cleared for the
            // next show.
            if (!rewardEarned.getAndSet(false) && state != 1) {
                // Settings are read only when the ad's extras are an AdUnitInfo with a source;
                // otherwise nothing is paid on this path.
                val parameters = (ad.extras as? AdUnitInfo)?.source?.getSettings()
                if (parameters != null && parameters.getIntParameter("always_reward_user", 0) == 1) {
                    if (CAS.settings.debugMode) {
                        val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            "${getLogTag()} > $sourceName: Remote config allows rewarding the user"
                        )
                    }
                    rewardUser(current, ad)
                }
            } else {
                rewardUser(current, ad)
            }
        }
        // The base close handling runs after the reward step, whether or not a reward was paid.
        super.onAdClosed(ad)
    }

    override fun getLoadDelay(): Int {
        // Rewarded loads are never delayed by an interval.
        return 0
    }

    override fun handleFailure(error: AdError) {
        // The fallback is tried only while state is 2 and the error code is not 9; a remote value,
        // when set, wins over the settings flag.
        if (state == 2 && error.code != 9) {
            val allowExtraFill = extraFillEnabled
                ?: CAS.settings.allowInterstitialAdsWhenVideoCostAreLower
            if (allowExtraFill) {
                Log.println(Log.INFO, "CAS.AI", "${getLogTag()}: Try load Interstitial Ad for Rewarded")
                // State 7 makes startLoad pick INTERSTITIAL for the reload, and the return skips
                // the base failure handling.
                state = 7
                // Try load Interstitial ad for this request
                load(null, loadStep)
                return
            }
        }
        super.handleFailure(error)
    }

    fun rewardUser(impression: AdImpression, ad: MediationAd) {
        // A flag 4 that is already set means this impression was paid or its reward was blocked,
        // so the user is paid at most once.
        if (impression.checkAndSetFlag(4)) {
            return
        }
        if (CAS.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(Log.VERBOSE, "CAS.AI", "${impression.format.label} > $sourceName: User Earned Reward")
        }
        val publicAdapter = impression.adapter

        // Job 5 from the event tracker, if there is one, is given the format and the ad and then
        // posted to the handler.
        publicAdapter.eventTracker.getJob(5)?.let { handler ->
            handler.setFormat(impression.format)
            handler.setAd(ad, null)
            CASHandler.post(handler)
        }

        publicAdapter.appData.record(5, impression.format, ad)
        // Both publisher callbacks share one try, so a throw from the reward listener also skips
        // onComplete; the error is only logged.
        try {
            rewardListener?.onUserEarnedReward(impression)
            getAdListener()?.onComplete()
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "${getLogTag()}: On User earned reward${LogUtils.stackTrace(": ", e)}")
        }
    }

    override fun startLoad(format: AdFormat) {
        var target = format
        // States 1 and 7 override the requested format, while any other state keeps it. The value
        // of the chosen format then becomes the new state.
        if (state == 1) {
            target = AdFormat.REWARDED
        } else if (state == 7) {
            target = AdFormat.INTERSTITIAL
        }
        state = target.value
        super.startLoad(target)
    }

    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)
        val extraFillVal = mainAdapter.config.getBooleanParameterOrNull("rewarded_extra_fill")
        if (extraFillVal != null) {
            extraFillEnabled = extraFillVal
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getLogTag()}: Extra fill interstitial ad enabled = $extraFillVal by remote configuration"
                )
            }
        }
    }

    override fun onLoadError(error: AdError?) {
        if (state == 1) {
            (request as ScreenAdRequest).format = AdFormat.INTERSTITIAL
            request.reportToMainAdapter(error)
            (request as ScreenAdRequest).format = AdFormat.REWARDED
        } else {
            request.reportToMainAdapter(error)
        }
    }

    override fun clearAd(force: Boolean) {
        super.clearAd(force)
        rewardListener = null
    }
}
