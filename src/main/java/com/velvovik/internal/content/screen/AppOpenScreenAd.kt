/*
 * Decides whether an app-open request should skip the eCPM-ranked flow and load straight through
 * the AdMob adapter, using the unit ID from the remote config. When the answer is true, the
 * request's unit, unit ID and adapter are filled in for the base class to use. The failure and
 * ready callbacks only pass through to the base class.
 */
package com.velvovik.internal.content.screen

import ads.AdError

import android.content.Context
import android.util.Log

import com.velvovik.internal.content.AdRequestJob
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.internal.mediation.InvalidMediationAdapter
import com.velvovik.internal.mediation.MediationUnitInfo
import com.velvovik.internal.mediation.RemoteConfig
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat

internal class AppOpenScreenAd(context: Context, casId: String) :
    ScreenAdBase(context, casId, AdFormat.APP_OPEN) {

    override fun shouldLoadWith(config: RemoteConfig): Boolean {
        val request = request as ScreenAdRequest
        if (request.format != AdFormat.APP_OPEN) return false

        // Any eCPM table entry for this format keeps the request on the regular path.
        if (config.ecpmTable[request.format.value] != null) {
            return false
        }

        val unitId = config.admobAppOpenAdId
        // A missing unit ID, or one without a '/', is rejected.
        if (unitId == null || !unitId.contains('/')) return false

        val adapter = AdapterInfo.ADMOB.getAdapter(true)
        if (adapter == InvalidMediationAdapter) {
            Log.println(Log.ERROR, "", "$logTag: " + AdRequestJob.getIntegrationErrorMessage(AdapterInfo.ADMOB))
            return false
        }

        request.unit = MediationUnitInfo(AdapterInfo.ADMOB, "Direct")
        request.unitId = unitId
        request.adapter = adapter
        return true
    }

    override fun handleFailure(error: AdError) {
        super.handleFailure(error)
    }

    override fun onAdReady(ad: MediationAd) {
        super.onAdReady(ad)
    }
}
