/*
 * Checks one issue report against the remote config of the adapter found by casId and, if allowed,
 * sends it through that adapter's event tracker. The secondary constructors only fill in defaults:
 * a network id is turned into a name through NetworkNames, and flags become 0 unless the last form
 * is used. run does nothing when no adapter matches casId, when the code is not enabled, or when
 * the tracker has no job 1.
 */
package com.velvovik.internal.services

import ads.AdError
import android.util.Log
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.sdk.AdFormat

/**
 * Reports an issue with an ad source to the main adapter's tracker as event 1, when the remote
 * collectIssues bits include the report code (e.g. 4 init failure, 8 bid failure, 16 exception,
 * 32 revenue drop, 64 undisclosed revenue, 128 show failure).
 */
class AdErrorReport(
    @JvmField val code: Int,
    @JvmField val casId: String,
    @JvmField val error: AdError?,
    @JvmField val sourceName: String,
    @JvmField val format: AdFormat,
    @JvmField val unit: MediationUnitInfo?,
    @JvmField val flags: Int
) : Runnable {

    constructor(code: Int, casId: String, error: AdError?, sourceName: String, format: AdFormat, unit: MediationUnitInfo?) :
            this(code, casId, error, sourceName, format, unit, 0)

    /**
     * The network id is resolved to a name here, at construction, not when run is called.
     */
    constructor(code: Int, casId: String, error: AdError?, sourceId: Int, format: AdFormat, unit: MediationUnitInfo?) :
            this(code, casId, error, com.velvovik.internal.mediation.NetworkNames.nameOf(sourceId), format, unit, 0)

    constructor(code: Int, casId: String, error: AdError?, sourceId: Int, format: AdFormat, flags: Int) :
            this(code, casId, error, com.velvovik.internal.mediation.NetworkNames.nameOf(sourceId), format, null, flags)

    override fun run() {
        val adapter = ServiceLocator.findAdapter(casId) ?: return
        // Parsed as (collectIssues and code) == 0, a bit mask test: with collectIssues 12, code 8
        // is reported and code 16 is dropped.
        if (adapter.remoteConfig.collectIssues and code == 0) return
        if (sdk.CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Service: Report issue $code of $sourceName: ${error ?: ""}")
        }
        val job = adapter.eventTracker.getJob(1) ?: return
        job.setFormat(format)
        job.params.key("issue").value(code)
            .key("net").value(sourceName)
        // error_code and error are added only when an error was given.
        error?.let { job.params.key("error_code").value(it.code).key("error").value(it.message) }
        unit?.let { job.params.key("unit").value(it.identifier) }
        // The flags parameter is omitted when flags is 0, as it is for the constructors that take
        // no flags.
        if (flags != 0) job.params.key("flags").value(flags)
        job.run()
    }
}
