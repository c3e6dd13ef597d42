/*
 * Watches activity starts while a full-screen ad is current and, on certain starts, schedules a
 * timeout that fails the show. onActivityStarted always cancels the pending job first and records
 * the first activity other than the showing one. After that it acts only on a single-task launcher
 * restart or, when remote config allows, on a repeated start of the showing activity.
 * scheduleImpressionTimeout keeps one shared cancelable job that holds only a weak reference to
 * the ad. onImpressionTimeout reports the matching AdError through onAdFailedToShow if that ad is
 * still current.
 */
package com.velvovik.internal.content.screen

import sdk.CAS
import ads.AdError
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import com.velvovik.internal.ActivityUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

object ScreenAdActivityHelper {

    @JvmStatic val hasActiveScreenAd: Boolean get() = ScreenAdBase.currentScreenAd != null

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun onActivityStarted(activity: Activity) {
        // Any activity start cancels a pending timeout, so only a start that passes the checks
        // below leaves a new one running.
        ScreenAdBase.cancelableJob?.cancelJob()
        ScreenAdBase.cancelableJob = null

        val screenAd = ScreenAdBase.currentScreenAd ?: return
        val impression = screenAd.impression ?: return

        val activityType = activity.javaClass
        val isDuplicate = activityType == screenAd.showingActivityClass

        val oldType = screenAd.lastActivityClass
        if (oldType == null) {
            // The first start only records the class; until then, a start of the showing activity
            // itself is ignored.
            if (isDuplicate) return
            screenAd.lastActivityClass = activityType
            return
        }
        // Another start of the recorded class is not a change and is ignored.
        if (activityType == oldType) return

        // Units whose label starts with Core are never checked further.
        if ((screenAd.request as ScreenAdRequest).unit?.label?.startsWith("Core") == true) {
            return
        }
        var launchSingleTask = false
        // Launch mode is read only when ServiceLocator allows it; an intent with the launcher
        // category plus singleTask launch mode counts as a restart.
        if (ServiceLocator.canCheckLaunchMode()) {
            val intent = activity.intent
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && ActivityUtils.getActivityInfo(activity, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
            ) {
                launchSingleTask = true
            }
        }
        if (launchSingleTask) {
            Log.println(Log.WARN, "CAS.AI", "${screenAd.getLogTag()}: Launch single task ${activityType.name}")
            if (impression.adapter.config.getBooleanParameter("no_reward_abuse_restart")) {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "${screenAd.getLogTag()}: Block user reward for Restart Single task activity abuse"
                )
                // Setting flag 4 ahead of time makes a later rewardUser for this impression return
                // without paying.
                impression.checkAndSetFlag(4)
            }
        } else if (!isDuplicate
            || !impression.adapter.config.getBooleanParameter("screenad_break_osaa")) {
            // Without a single-task restart, the check goes on only for a repeated start of the
            // showing activity with screenad_break_osaa enabled.
            return
        }
        // If flag 0x10 is set on the impression, no timeout is scheduled. The delay defaults to
        // 1500 ms, and the index is 1 for a single-task restart and 2 otherwise.
        if ((impression.flags and 0x10) != 0x10) {
            scheduleImpressionTimeout(
                impression.adapter.config.getIntParameter("screenad_break_dfc", 1500),
                if (launchSingleTask) 1 else 2,
                screenAd
            )
        }
    }

    @JvmStatic
    internal fun scheduleImpressionTimeout(
        delay: Int, timeoutIndex: Int, ad: ScreenAdBase
    ) {
        if (ServiceLocator.debugMode && CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${ad.getLogTag()}: Impression ad timeout #$timeoutIndex " + if (delay > 0) {
                    "began $delay ms"
                } else {
                    "disabled by remote config"
                }
            )
        }
        // A delay of 0 or below disables the timeout once it has been logged.
        if (delay <= 0) return
        // The reference is weak, so the pending job does not keep the ad object alive.
        val reference = WeakReference(ad)
        // Replacing the shared job leaves at most one timeout pending.
        ScreenAdBase.cancelableJob?.cancelJob()
        ScreenAdBase.cancelableJob = CASHandler.post(delay) {
            onImpressionTimeout(reference, timeoutIndex)
        }
    }

    @JvmStatic
    internal fun onImpressionTimeout(reference: WeakReference<ScreenAdBase>, timeoutIndex: Int) {
        val screenAd = reference.get()
        // Nothing is reported for an ad that has been collected or is no longer the current screen
        // ad.
        if (screenAd == null || screenAd !== ScreenAdBase.currentScreenAd) return
        val mediationAd = screenAd.currentAd ?: return

        // Indexes 1 and 2 come from onActivityStarted; any index outside 1 to 3 returns without
        // reporting.
        val error = when(timeoutIndex) {
            1 -> AdError(13, "Ad Activity destroyed due to launcher activity restart")
            2 -> AdError(0, "Ad Activity was destroyed, but the dismiss callback was not triggered")
            3 -> AdError(0, "An unhandled error occurred, please check the logs for details")
            else -> return
        }
        screenAd.onAdFailedToShow(mediationAd, error)
    }
}
