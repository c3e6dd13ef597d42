package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import com.velvovik.mediation.ContextService
import java.lang.ref.WeakReference

/**
 * The application attached to the SDK and the activity seen last (resumed, or given to a load or
 * show call).
 */
class ContextHolder : ContextService {

    @Volatile
    var applicationOrNull: Application? = null

    /**
     * The activity seen last, held weakly.
     */
    @Volatile
    var currentActivity: WeakReference<Activity>? = null

    val appContext: Context? get() = applicationOrNull?.applicationContext

    override fun getApplication(): Application =
        applicationOrNull ?: throw IllegalStateException("Application context not attached")

    override fun getContext(): Context? = getActivityOrNull() ?: applicationOrNull

    override fun getActivityOrNull(): Activity? {
        val activity = currentActivity?.get() ?: return null
        return if (activity.isFinishing) null else activity
    }

    override fun getActivity(): Activity =
        getActivityOrNull() ?: throw ActivityNotFoundException("No resumed Activity")
}
