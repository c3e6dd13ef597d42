/*
 * Collects manager options through chained setters and turns them into an AdManager in build.
 * Outside the main process, build returns an inert DemoAdManager. Otherwise it requires a CAS ID
 * (test mode substitutes "demo") and reuses the manager of an adapter already registered for that
 * ID or creates a ScreenAdManager. It then publishes the manager as CAS.manager and posts
 * initializeAdapter to CASHandler. That posted step copies the extras, framework name and consent
 * dismiss listener into ServiceLocator, sets demo mode and requests adapter initialization, so it
 * runs after build has already returned.
 */
package com.velvovik.internal.mediation

import ads.AdManager
import ads.CompletionListener
import ads.ConsentFlow

import sdk.AdManagerBuilder
import sdk.CAS

import android.app.Activity
import android.content.Context
import android.util.Log

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.CASUtilities
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType

class ManagerBuilderImpl : AdManagerBuilder {

    private var enabledAdTypes = 0
    private var casId: String = ""
    private var testAdMode = false
    private var frameworkName: String? = null
    private var frameworkVersion: String? = null
    private val mediationExtras = HashMap<String, String>()
    private var consentFlow: ConsentFlow? = null

    fun withEnabledAdTypes(adTypes: Int): AdManagerBuilder {
        enabledAdTypes = adTypes
        return this
    }

    override fun withAdTypes(vararg adTypes: AdType): AdManagerBuilder {
        // Replaces any earlier mask: each type's toInt() value is OR-ed in, so types giving 1 and
        // 2 produce 3.
        enabledAdTypes = 0
        for (type in adTypes) {
            enabledAdTypes = enabledAdTypes or type.toInt()
        }
        return this
    }

    override fun withCasId(casId: String): AdManagerBuilder {
        this.casId = casId
        return this
    }

    override fun withManagerId(managerId: String): AdManagerBuilder {
        // Writes the same field as withCasId, so whichever is called last wins.
        casId = managerId
        return this
    }

    override fun withTestAdMode(enabled: Boolean): AdManagerBuilder {
        testAdMode = enabled
        return this
    }

    fun withFramework(name: String, version: String): AdManagerBuilder {
        frameworkName = name
        frameworkVersion = version
        return this
    }

    fun withMediationExtras(key: String, value: String): AdManagerBuilder {
        mediationExtras[key] = value
        return this
    }

    fun withUserID(userID: String): AdManagerBuilder {
        // Applied to the global targeting at once rather than deferred to build.
        CAS.targeting.userId = userID
        return this
    }

    fun withConsentFlow(flow: ConsentFlow): AdManagerBuilder {
        this.consentFlow = flow
        return this
    }

    fun withCompletionListener(listener: CompletionListener): AdManagerBuilder {
        return this
    }

    override fun initialize(context: Activity): AdManager {
        return build(context)
    }

    fun initialize(contextService: ContextService): AdManager {
        val activity = contextService.activityOrNull
        // Prefers the current activity and falls back to the application context.
        return build(activity ?: contextService.application)
    }

    fun initialize(context: Context): AdManager {
        return build(context)
    }

    fun build(context: Context): AdManager {
        val isMainProcess = CASUtilities.isMainProcess(context)
        if (!isMainProcess) {
            // Debug logging is forced off in secondary processes.
            ServiceLocator.debugMode = false
            return DemoAdManager(casId)
        }

        if (casId.isEmpty()) {
            if (testAdMode) {
                casId = "demo"
            } else {
                Log.println(Log.ERROR, "", "Service: $WRONG_CAS_ID_ERROR")
                throw RuntimeException(WRONG_CAS_ID_ERROR)
            }
        }

        val adapter = ServiceLocator.findAdapter(casId)
        val manager = adapter?.adManager ?: ScreenAdManager(context, enabledAdTypes, casId)
        CAS.manager = manager
        // The posted block holds this builder, so any option changes made before it runs are the
        // ones applied.
        CASHandler.post {
            initializeAdapter(this, manager, context)
        }
        return manager
    }

    companion object {
        private const val WRONG_CAS_ID_ERROR = "The CAS ID cannot be empty. " +
                "You can use `CAS.buildManager().withCasId(BuildConfig.APPLICATION_ID)` " +
                "to set CAS ID for your application."

        @JvmStatic
        fun initializeAdapter(
            builder: ManagerBuilderImpl,
            manager: ScreenAdManager,
            context: Context
        ) {
            // Apply Mediation Extras
            if (builder.mediationExtras.isNotEmpty()) {
                for (entry in builder.mediationExtras) {
                    ServiceLocator.extras[entry.key] = entry.value
                }
            }

            // Apply Mediation Framework
            var framework = builder.frameworkName
            if (framework != null) {
                val version = builder.frameworkVersion
                if (version != null) {
                    framework = "${framework}_$version"
                }
                // Name and version are joined as name_version and cut to the first 25 characters.
                ServiceLocator.frameworkName = framework.take(25)
            }

            // Apply Consent Flow
            ServiceLocator.attachContext(context)
            val consentManager = ServiceLocator.consentFlow
            val pendingFlow = consentManager.pendingFlow
            // The builder's dismiss listener is only forwarded when a consent flow is already
            // pending; otherwise it is not used here.
            if (pendingFlow != null) {
                val flow = builder.consentFlow
                if (flow != null) {
                    pendingFlow.dismissListener = flow.dismissListener
                }
            }

            // Setup Demo mode
            val testMode = builder.testAdMode || manager.managerID == "demo"
            ServiceLocator.debugSettings.demoMode = testMode

            // Initialize mediation adapter
            val adapter = ServiceLocator.getOrCreateAdapter(null, manager.managerID)!!
            adapter.adManager = manager
            adapter.config.requestInit(manager.managerID, null)
                ?.initialize()
        }
    }
}
