/*
 * Looks up an activity's manifest entry through the package manager, with the flags choosing the
 * extra fields; a missing entry throws NameNotFoundException.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

object ActivityUtils {

    /**
     * The manifest entry of the activity.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getActivityInfo(activity: Activity, flags: Int): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, flags)
}
