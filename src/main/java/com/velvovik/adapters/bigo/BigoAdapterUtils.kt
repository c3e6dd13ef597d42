/*
 * Helpers shared by the Bigo loaders and ads: a JSON ext string attached to every loader, and a
 * mapping from Bigo SDK errors to the mediation AdError type.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest

import ads.AdError

import org.json.JSONException
import org.json.JSONStringer

internal object BigoAdapterUtils {

    private var cachedMediationExt = ""

    @Throws(JSONException::class)
    fun buildMediationExt(request: MediationAdUnitRequest): String {
        // A mediation_ext parameter on the request wins. Its string form is returned, and the
        // cache is neither used nor changed.
        request.getParameter("mediation_ext")?.let {
            return it.toString()
        }
        // Otherwise a fixed JSON object with three name and version keys is built on first use and
        // reused by later calls.
        if (cachedMediationExt.isEmpty()) {
            val stringer = JSONStringer()
            with(stringer.`object`()) {
                key("mediationName").value("cas")
                key("mediationVersion").value("4.1.0")
                key("adapterVersion").value("5.3.0.1")
            }
            cachedMediationExt = stringer.endObject().toString()
        }
        return cachedMediationExt
    }

    // Maps Bigo error codes to mediation errors
    fun sg.bigo.ads.api.AdError.toMediationError(): AdError {
        return when (code) {
            1003, 1011, 1025 -> AdError.NO_CONNECTION
            1004 -> AdError.NO_FILL
            1017 -> AdError.REACHED_CAP
            2000 -> AdError.EXPIRED
            1001, 1002, 1007, 1013, 1014, 1015, 1016, 1018, 1019, 1100 -> AdError(10, message)
            else -> AdError(0, "$message (Bigo code $code)")
        }
    }
}
