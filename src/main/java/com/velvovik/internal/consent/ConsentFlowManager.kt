/*
 * Coordinates the consent dialog. When remote config arrives, a pending request is presented once
 * on the main thread, or resolved at once if the config selects platform 0. presentFlow picks a
 * Google User Messaging Platform flow when the platform is 2 and that library is in the build,
 * otherwise the built-in simple dialog; it then configures the flow and runs it on the main
 * thread. Results return through postStatusCallback, which clears the running-flow state and posts
 * completeStatus to resolve, store and report the final status.
 */
package com.velvovik.internal.consent

import android.app.Application
import android.util.Log
import com.velvovik.internal.AdViewUtils
import com.velvovik.internal.mediation.RemoteConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.sdk.base.CASHandler
import consentflow.DismissListener
import consentflow.FlowRequest
import sdk.CAS

internal class ConsentFlowManager : DebugUnit {

    override fun getLogTag(): String = "Consent Flow"
    /**
     * Starts non-null so the first onDataReady presents automatically. It is cleared once
     * consumed, so later config updates do not present again.
     */
    var pendingFlow: FlowRequest? = FlowRequest()
    /**
     * Last status set here, using the codes that reportStatus labels.
     */
    var status = 0
    /**
     * Defaults to 2 and is replaced by any remote value greater than -1.
     */
    var platformType = 2
    /**
     * Non-null while a flow runs. Until postStatusCallback clears it, presentFlow rejects new
     * requests with 13.
     */
    var currentFlow: ConsentFlowBase? = null
    var isPresenting = false

    fun onDataReady(data: RemoteConfig): Boolean {
        if (data.consentPlatform > -1) {
            platformType = data.consentPlatform
        }

        // Returns false without doing anything when no request is pending, for example on a second
        // call.
        val request = pendingFlow ?: return false
        pendingFlow = null

        if (platformType == 0) {
            // Gives 5 (unavailable) if GDPR applies, else 4 (not required).
            status = if (ServiceLocator.privacySettings.isAppliesGDPR()) 5 else 4
            reportStatus(status, request.dismissListener)
            return false
        }

        if (ServiceLocator.debugSettings.demoMode) {
            request.ignoreStored = true
        }

        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", logTag + ": Presented automatically")
        }
        // Marked before posting, so the state reads as presenting while the main-thread task is
        // still queued.
        isPresenting = true
        CASHandler.main {
            presentFlow(request, false, true)
        }
        // Returning true tells the caller that a flow was scheduled.
        return true
    }

    fun presentFlow(request: FlowRequest, forced: Boolean, automatic: Boolean) {
        pendingFlow = null

        if (currentFlow != null) {
            reportStatus(13, request.dismissListener)
            return
        }

        if (platformType == 0) {
            // Clears flow state and posts completeStatus with 5, which resolves the stored status
            // and may release postponed tasks. The listener is reported directly below with the
            // GDPR-based status instead.
            postStatusCallback(5, null)
            val status = if (ServiceLocator.privacySettings.isAppliesGDPR()) {
                5
            } else {
                4
            }
            this.status = status
            reportStatus(status, request.dismissListener)
            return
        }

        val context: Application? = ServiceLocator.contextService.applicationOrNull
        if (context == null) {
            // No Context for dialogs
            postStatusCallback(12, request.dismissListener)
            reportStatus(12, null)
            return
        }

        var consentFlow: ConsentFlowBase? = null
        // Only platform 2 tries the Google flow; any other nonzero value goes straight to the
        // simple dialog.
        if (platformType == 2) {
            // If build without Google UMP then fallback to simple dialog
            if (AdViewUtils.findClass("com.google.android.ump.UserMessagingPlatform") != null) {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "$logTag: Create Google User Messaging platform"
                    )
                }
                consentFlow = try {
                    ConsentFlowFactory.createFlow(context)
                } catch (e: Exception) {
                    Log.println(Log.ERROR, "CAS.AI", "$logTag: Failed: $e")
                    null
                }
            }
            if (consentFlow == null && CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag: Google User Messaging platform not included in build"
                )
            }
        }

        if (consentFlow == null) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag: Create Simple GDPR platform"
                )
            }
            consentFlow = SimpleConsentFlow()
        }

        // Automatic presentations get dialogStyle 3; manual ones set showImmediately instead.
        consentFlow.apply {
            this.forced = forced
            extraUrl = null
            privacyUrl = null
            debugGeo = 1
            ignoreStored = request.ignoreStored
            onDismissListener = request.dismissListener
            if (automatic) {
                dialogStyle = 3
            } else {
                showImmediately = true
            }
        }
        // Set before running, so any later presentFlow call sees the active flow and reports 13.
        currentFlow = consentFlow
        isPresenting = true
        CASHandler.main(consentFlow)
    }

    /**
     * In debug mode, logs a label for the status. Then, if a listener exists, calls it on the main
     * thread.
     */
    fun reportStatus(status: Int, onDismissListener: DismissListener?) {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "$logTag: Status: " + when (status) {
                    1 -> "accepted"
                    2 -> "declined"
                    3 -> "obtained"
                    4 -> "not required"
                    5 -> "unavailable"
                    11 -> "no internet connection"
                    12 -> "failed without UI Context"
                    13 -> "failed due to another dialog already shown"
                    else -> "failed internal"
                }
            )
        }
        if (onDismissListener == null) {
            return
        }
        CASHandler.main {
            invokeOnDismiss(onDismissListener, status)
        }
    }

    fun postStatusCallback(status: Int, onDismissListener: DismissListener?) {
        // Cleared synchronously so a new flow can be presented before the posted completion runs.
        currentFlow = null
        isPresenting = false
        CASHandler.post {
            completeStatus(status, onDismissListener)
        }
    }

    private fun completeStatus(status: Int, onDismissListener: DismissListener?) {
        // The raw status passes through privacySettings.resolveStatus, and the resolved value is
        // both stored and reported.
        this.status = ServiceLocator.privacySettings.resolveStatus(status)
        isPresenting = false
        reportStatus(this.status, onDismissListener)

        // When the service is not ready, the postponed tasks are released.
        if (ServiceLocator.isReady()) return

        AdViewUtils.release(ServiceLocator.postponedTasks)
    }

    private fun invokeOnDismiss(listener: DismissListener, status: Int) {
        // Any Throwable from the listener is logged here, so it does not propagate out of the
        // handler task.
        try {
            listener.onDismiss(status)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: On dismiss listener: $e")
        }
    }

    companion object {

        /** Run by ConsentDispatchTask mode 0: hands the result to the dismiss listener. */
        @JvmStatic
        fun deliverResult(result: Int, owner: ConsentFlowManager, onDismissListener: DismissListener?) {
            if (onDismissListener != null) {
                owner.invokeOnDismiss(onDismissListener, result)
            }
        }

        /** Run by ConsentDispatchTask mode 1: completes the status on the owner. */
        @JvmStatic
        fun deliverStatus(owner: ConsentFlowManager, onDismissListener: DismissListener?, status: Int) {
            owner.completeStatus(status, onDismissListener)
        }
    }

}
