/*
 * Base for an ad request that supplies mediation parameters, context, privacy and targeting from
 * ServiceLocator and also acts as its own timeout Runnable. The request counts as active while
 * jobHandler is set. cancelJob removes this object's callbacks from that handler. If run fires, it
 * clears the handler and fails with AdError.TIMEOUT. Every failure path goes through onFailure,
 * which logs and then cancels.
 */
package com.velvovik.internal.content

import ads.AdError
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.util.Log
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationTargeting
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.sdk.base.CASJob
import sdk.CAS

abstract class AdRequestJob(casId: String) : AbstractMediationParameters(null), CASJob,
    MediationAdRequest {

    override var jobHandler: Handler? = null
    var startTime: Long = 0

    var casId = casId

    internal var unit: MediationUnitInfo? = null

    /**
     * Removes any pending timeout before forgetting the handler. A second call finds null and does
     * nothing.
     */
    override fun cancelJob() {
        val handler = jobHandler
        handler?.removeCallbacks(this)
        jobHandler = null
    }

    override fun getContext(): Application {
        return ServiceLocator.contextService.application
    }

    override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    /**
     * Returns the parent keys unchanged when no unit is set. Otherwise it merges both into a new
     * HashSet, leaving the parent's set untouched.
     */
    override fun getParameterKeys(): Set<String> {
        val parentKeys = super.getParameterKeys()
        val unitSet = unit?.getParameterKeys() ?: return parentKeys
        return HashSet(parentKeys).apply { addAll(unitSet) }
    }

    override fun getPrivacy(): MediationUserPrivacy {
        return ServiceLocator.privacySettings
    }

    override fun getTargeting(): MediationTargeting {
        return ServiceLocator.targeting
    }

    override fun getUiContext(): Activity? {
        return ServiceLocator.contextService.getActivityOrNull()
    }

    override val unitLabel: String get() {
        val label = unit?.label
        if (label != null) return label
        return ""
    }

    override fun isJobActive(): Boolean {
        return jobHandler != null
    }

    override fun isTestRequest(): Boolean {
        return ServiceLocator.debugSettings.demoMode
    }

    override fun onFailure(error: AdError) {
        // Codes 10, 8 and 2 and errors with a cause are logged as warnings, the rest only in debug mode
        val logLevel = when (error.code) {
            10, 8, 2 -> Log.WARN
            else -> if (error is ErrorWithCause) Log.WARN else Log.VERBOSE
        }
        // Only priorities above DEBUG are printed outside debug mode.
        if (logLevel > Log.DEBUG || CAS.settings.debugMode) {
            Log.println(
                logLevel,
                "CAS.AI",
                "${getLogTag()}: Failed: $error [${getElapsedMillis()} ms]"
            )
        }
        // The job ends whether or not anything was logged.
        cancelJob()
    }

    override fun requireUIContext(): Activity? {
        val activity = getUiContext()
        if (activity != null) {
            return activity
        }
        // Code 13 is reported when there is no Activity. Callers get null and the job is already
        // cancelled.
        onFailure(AdError(13, null))
        return null
    }

    override fun run() {
        // Cleared before onFailure, so isJobActive is false by then and cancelJob's
        // removeCallbacks is skipped.
        jobHandler = null
        onFailure(AdError.TIMEOUT)
    }

    fun getElapsedMillis(): Long {
        // Returns 0 when startTime was never set. For example, a start 1500 ms ago returns 1500.
        return if (startTime > 0)
            System.currentTimeMillis() - startTime
        else
            0
    }

    fun getUnit(): MediationUnitInfo? {
        return unit
    }

    fun setUnit(unit: MediationUnitInfo?) {
        this.unit = unit
    }

    companion object {

        @JvmStatic
        fun getIntegrationErrorMessage(info: AdapterInfo): String {
            return "Ads configuration requires integration of ${info.sourceName} adapter version 4.1.0. Please contact your account manager for support."
        }
    }
}
