/*
 * Holds one network adapter's parameters, app id and load state, filled from the remote config.
 * applySettings first parses the placement's custom settings into the inherited parameter map,
 * then picks a unit, then derives the app id. That order matters because the app id lookup reads
 * those parameters. getParameter answers from the adapter's own parameters before falling back to
 * the unit's, and resolveHybridFlow reads one of them. initState and isUsed are volatile, so a
 * write on one thread is seen by readers on others.
 */
package com.velvovik.internal.mediation

import ads.AdError
import com.velvovik.internal.MediationDataParser
import com.velvovik.internal.content.AdRequestJob
import com.velvovik.internal.content.UnitIterator

/**
 * A network adapter's settings and state, the base of its init request (MediationAdapterBase.config).
 * networkId selects the adapter info, the per-placement config slot and
 * the app id source, so set it before applySettings runs.
 */
@Suppress("PropertyName")
internal abstract class MediationAdapterConfig : AdRequestJob("") {

    private var customLogTag: String? = null
    var networkId = 33
    internal var appId: String = ""

    @Volatile
    var initState = 1

    final override fun getLogTag(): String
        {
            // A custom tag wins; otherwise the tag is the adapter name plus "Adapter", and " >
            // Initialization" is appended while initState is 10.
            val tag = customLogTag ?: "${MediationAdapters.getAdapterById(networkId).name}Adapter"
            val initLog = if (initState == 10) {
               " > Initialization"
            } else ""
            return tag + initLog
        }

    var loadError: AdError? = null

    var needsHybridFlowCheck = true

    /** Set once a unit of the remote config is served by this adapter. */
    @Volatile
    var isUsed = false

    /** The adapter can serve units: it has not failed with loadError. */
    val isActive: Boolean
        get() = loadError == null

    fun markUsed() {
        isUsed = true
    }

    final override fun getParameter(key: String): Any? {
        // The adapter's own parameters shadow the unit's; null comes back only when neither has
        // the key.
        return super.getParameter(key) ?: unit?.getParameter(key)
    }

    fun getAppId(): String {
        return appId
    }

    fun resolveHybridFlow() {
        // Once the flag turns false, the parameter is never read again; while it stays true, it is
        // re-read on each call.
        if (needsHybridFlowCheck) {
            // These network ids default hybrid_flow to 1 and all others to 0, so when the
            // parameter is missing the check stays on only for them.
            val fallbackHybrid = if (
                networkId == 0
                || networkId == 1
                || networkId == 3
                || networkId == 11
                || networkId == 19
                || networkId == 24
                || networkId == 14
                || networkId == 15
            ) {
                1
            } else 0
            needsHybridFlowCheck = getIntParameter(
                "hybrid_flow",
                fallbackHybrid
            ) == 1
        }
    }

    fun setLogTag(tag: String?) {
        customLogTag = tag
    }

    fun setAppId(id: String) {
        appId = id
    }

    fun applySettings(
        config: RemoteConfig?,
        mediationUnit: MediationUnitInfo?
    ) {
        if (config != null) {
            // The bounds check guards short slot arrays. Nulling the slot after parsing means each
            // placement's custom settings are parsed once; later calls keep the parameters already
            // set.
            if (networkId < config.configByPlacement.size) {
                val custom = config.configByPlacement[networkId]
                if (custom != null) {
                    synchronized(lock) {
                        parameters = MediationDataParser.parse(custom)
                    }
                    config.configByPlacement[networkId] = null
                }
            }
        }
        // An existing unit is kept; otherwise the given unit is used, or the next unit the
        // iterator finds for this network.
        if (unit == null) {
            this.unit = mediationUnit ?: UnitIterator(
                config,
                MediationAdapters.getAdapterById(networkId)
            ).nextUnit
        }
        if (appId.isEmpty()) {
            // The network-specific source is tried first, then the generic "appid" parameter, then
            // an empty string, which leaves the check above open for a later call.
            val id = when (networkId) {
                0 -> config?.admobAppId
                1 -> getStrParameter("ApplicationID")
                4 -> getStrParameter("GameID")
                5 -> config?.applovinAppId
                10 -> getStrParameter("AccountID")
                else -> null
            } ?: getStrParameter("appid") ?: ""
            appId = id
        }
    }
}
