package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.content.ActionRunnable
import com.velvovik.internal.content.screen.ScreenAdActivityHelper
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

/**
 * Follows the activities of the application: the resumed one, whether the app is in the
 * background, and the return-to-app ads shown when the user comes back.
 */
internal class ActivityHelper : Application.ActivityLifecycleCallbacks {

    @JvmField
    val lock = Any()

    /**
     * Screen ads with auto show enabled, shown when the app returns from the background.
     */
    @JvmField
    val adRefs = ArrayDeque<WeakReference<ScreenAdBase>>()

    /**
     * No return-to-app ad is shown before this time (ms), e.g. right after an ad was closed.
     */
    @Volatile
    @JvmField
    var suppressUntil = 0L

    /**
     * The next return to the app shows no ad.
     */
    @Volatile
    @JvmField
    var skipNextAd = false

    @Volatile
    var isPaused = false
        private set

    internal var startedCount = 0
    private var wasInBackground = false
    private val waitingTasks = ArrayList<Runnable>()

    fun runOnActivity(task: Runnable) {
        if (ServiceLocator.contextService.getActivityOrNull() != null && !isPaused) {
            CASHandler.main(task)
            return
        }
        synchronized(lock) { waitingTasks.add(task) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        try {
            ScreenAdActivityHelper.onActivityStarted(activity)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "Service: Activity started check failed: $e")
        }
        if (startedCount == 1 && wasInBackground) {
            wasInBackground = false
            CASHandler.main(ActionRunnable(6, activity, this))
        }
    }

    override fun onActivityResumed(activity: Activity) {
        isPaused = false
        ServiceLocator.contextService.currentActivity = WeakReference(activity)
        val tasks = synchronized(lock) {
            ArrayList(waitingTasks).also { waitingTasks.clear() }
        }
        for (task in tasks) CASHandler.main(task)
    }

    override fun onActivityPaused(activity: Activity) {
        isPaused = true
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
        if (startedCount == 0) {
            wasInBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val current = ServiceLocator.contextService.currentActivity
        if (current?.get() === activity) {
            ServiceLocator.contextService.currentActivity = null
        }
    }

    companion object {
        /**
         * The app came back to this activity: the first screen ad with auto show enabled is shown,
         * unless the return is skipped or still suppressed.
         */
        @JvmStatic
        fun attachActivity(activity: Activity, helper: ActivityHelper) {
            if (helper.skipNextAd) {
                helper.skipNextAd = false
                if (sdk.CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Return to app Ad: Skipped")
                return
            }
            if (System.currentTimeMillis() < helper.suppressUntil) return
            val ad = synchronized(helper.lock) {
                helper.adRefs.firstNotNullOfOrNull { it.get() }
            } ?: return
            try {
                ad.showScreen2(activity, true)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "Return to app Ad: Show failed: $e")
            }
        }
    }
}
