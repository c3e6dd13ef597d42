package com.velvovik.internal.consent

import android.app.Activity
import com.velvovik.internal.services.ServiceLocator
import consentflow.DismissListener

/**
 * One run of a consent flow. The manager sets the options, posts the flow to the main thread
 * (run starts it) and takes the status that finish reports.
 */
internal abstract class ConsentFlowBase : Runnable {

    var forced = false
    var extraUrl: String? = null
    var privacyUrl: String? = null
    var debugGeo = 0
    var ignoreStored = false
    var dialogStyle = 0
    var showImmediately = false
    var dismissed = false
    var onDismissListener: DismissListener? = null

    abstract fun start()

    override fun run() {
        start()
    }

    /**
     * Stops the flow without an answer; the base reports it as failed (10).
     */
    open fun cancel() {
        dismissed = true
        finish(10)
    }

    /**
     * Hands the status to the manager, which clears its current flow and completes the status for
     * the app's listener.
     */
    open fun finish(status: Int) {
        ServiceLocator.consentFlow.postStatusCallback(status, onDismissListener)
    }

    /**
     * The activity to show UI on. Without one (or with a finishing one) the flow is finished with
     * 12, no UI context, and null is returned.
     */
    fun currentActivity(): Activity? {
        val activity = ServiceLocator.contextService.activityOrNull
        if (activity == null || activity.isFinishing) {
            finish(12)
            return null
        }
        return activity
    }
}
