/*
 * Keeps the process-wide state for the AppLovin MAX adapter: the initialized SDK, a preload flag,
 * and a concurrent map of load controllers keyed by ad unit id. Callers get or create a controller
 * for each unit. takeAd later removes that controller and takes its ad, and onAdLoadFailed also
 * calls takeAd, so a unit holds at most one pending controller at a time. applyAdInfo copies
 * revenue and network metadata onto a mediation ad, either from an existing ad or worked out from
 * the MaxAd. The helpers turn MAX formats, banner sizing and local extra parameters into settings
 * on the mediation request.
 */
package com.velvovik.adapters.applovin.core

import ads.AdError
import ads.AdSize

import android.content.Context
import android.util.Log

import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.internal.content.banner.AdaptiveBannerSize
import com.velvovik.adapters.applovin.checkWaterfallRequest
import com.velvovik.adapters.applovin.getNetworkId
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.velvovik.sdk.AdFormat

import java.util.concurrent.ConcurrentHashMap

internal object AppLovinAdManager {

    val defaultReward: MaxReward = MaxRewardImpl.createDefault()

    var usePreload: Boolean = false
    var sdk: AppLovinSdk? = null

    /**
     * Returns the stored SDK, or reports NOT_INITIALIZED to the request and returns null, so
     * callers can stop with ?: return.
     */
    fun requireSdk(request: MediationAdRequest): AppLovinSdk? {
        sdk?.let { return it }
        request.onFailure(AdError.NOT_INITIALIZED)
        return null
    }

    // region AdManager
    private val controllersByUnitId = ConcurrentHashMap<String, AppLovinLoadController>()

    /**
     * The plain lookup handles the common case. On a miss, putIfAbsent settles races between
     * threads: every caller gets whichever controller was stored first, and the losing thread's
     * new instance is dropped.
     */
    fun getOrCreateController(unitId: String, netName: String): AppLovinLoadController {
        controllersByUnitId[unitId]?.let { return it }

        val controller = AppLovinLoadController(netName)
        return controllersByUnitId.putIfAbsent(unitId, controller) ?: controller
    }

    private fun removeController(unitId: String): AppLovinLoadController? {
        return controllersByUnitId.remove(unitId)
    }

    /**
     * Stores the controller only if the unit has none yet. If one is already registered, the given
     * ad is destroyed instead, and runCatching swallows any exception that destroy throws.
     */
    fun registerController(unitId: String, controller: AppLovinLoadController, ad: MediationAd) {
        if (controllersByUnitId.putIfAbsent(unitId, controller) != null) {
            runCatching {
                ad.destroy()
            }
        }
    }

    /**
     * When info is given, metadata is copied from that ad. When it is null, values are worked out
     * from the MaxAd itself.
     */
    fun applyAdInfo(ad: MediationAdBase, maxAd: MaxAd, info: MediationAd?, request: MediationAdUnitRequest?): Unit = with(ad) {
        if (info != null) {
            sourceId = info.sourceId
            // sourceName is copied only for source id 32; for any other source the ad keeps the
            // sourceName it already had.
            if (sourceId == 32) {
                sourceName = info.sourceName
            }
            costPerMille = info.costPerMille
            revenuePrecision = info.revenuePrecision
            unitId = info.unitId
            creativeId = info.creativeId
            extras = info.extras

            if (MediationAdFactory.isDevLogsEnabled) {
                val infoCPM = maxAd.networkPlacement.toDoubleOrNull() ?: Double.NaN
                if (costPerMille < infoCPM) {
                    costPerMille
                }
            }
        } else {
            // Maps MAX precision strings to numeric codes; unknown strings give 0.
            revenuePrecision = when (maxAd.revenuePrecision) {
                "exact" -> 1
                "publisher_defined" -> 2
                "estimated" -> 3
                else -> 0
            }
            // MAX revenue is per impression, so multiplying by 1000 gives CPM, for example 0.0025
            // becomes 2.5. Negative revenue is clamped to 0.
            costPerMille = maxAd.revenue * 1000.0
            if (costPerMille < 0.0) costPerMille = 0.0

            sourceId = getNetworkId(maxAd)
            creativeId = maxAd.creativeId
            // For source id 5, the extras carry the request's unit label and the MAX ad unit id is
            // used. Any other source gets the label "Lost" and uses the network placement as its
            // unit id. In both cases, extras that are already set are kept.
            if (sourceId == 5) {
                if (request != null && extras == null) {
                    extras = MediationAdFactory.buildExtras(sourceId, request.unitLabel, "max")
                }
                unitId = maxAd.adUnitId
            } else {
                if (extras == null) {
                    extras = MediationAdFactory.buildExtras(sourceId, "Lost", "max")
                }
                unitId = maxAd.networkPlacement
            }
        }
    }

    /**
     * The controller is removed before the ad is taken, so a second call for the same unit returns
     * null instead of handing out the same ad twice.
     */
    fun takeAd(unitId: String, maxAd: MaxAd?): MediationAd? {
        val controller = removeController(unitId)
        if (controller == null) {
            return null
        }
        return controller.takeLoadedAd(unitId, maxAd)
    }

    /**
     * Any ad already held for the unit is taken and destroyed, and errors from that are swallowed
     * so the failure is still reported. The waterfall is checked against the request before
     * onFailure fires.
     */
    fun onAdLoadFailed(request: MediationAdUnitRequest?, ad: MaxAd, error: AdError) {
        runCatching {
            takeAd(ad.adUnitId, null)?.destroy()
        }
        if (request != null) {
            ad.waterfall?.let { checkWaterfallRequest(it, request) }
            request.onFailure(error)
        }
    }
    // endregion

    // region Helpers
    fun toAdFormat(adFormat: MaxAdFormat, parameters: MaxAdapterParameters): AdFormat {
        // Native is detected by its format or by the is_native server flag. Because this check
        // comes before the others, the flag wins over any other format. LEADER falls into BANNER.
        return when {
            adFormat === MaxAdFormat.NATIVE
                    || parameters.serverParameters.getBoolean("is_native") -> AdFormat.NATIVE
            adFormat === MaxAdFormat.MREC -> AdFormat.MEDIUM_RECTANGLE
            adFormat === MaxAdFormat.BANNER
                    || adFormat === MaxAdFormat.LEADER -> AdFormat.BANNER
            adFormat === MaxAdFormat.INTERSTITIAL -> AdFormat.INTERSTITIAL
            adFormat === MaxAdFormat.REWARDED -> AdFormat.REWARDED
            adFormat === MaxAdFormat.APP_OPEN -> AdFormat.APP_OPEN
            else -> throw IllegalArgumentException("Unsupported ad format: $adFormat")
        }
    }

    fun applyAdSize(request: MediationMutableAdUnitRequest, params: MaxAdapterParameters, maxFormat: MaxAdFormat, context: Context) {
        // A custom width in the local extras switches to adaptive sizing. With a max height it
        // becomes an inline size; without one, AdaptiveBannerSize works out the size from the
        // context and width.
        val customAdaptiveSize = params.localExtraParameters?.get("adaptive_banner_width") as? Int
        if (customAdaptiveSize != null) {
            val maxHeight = params.localExtraParameters?.get("inline_adaptive_banner_max_height") as? Int
            request.setAdSize(if (maxHeight != null) {
                // A height under 32 dp only logs a warning, and that height is still used.
                if (maxHeight < 32) {
                    Log.println(Log.WARN, "CAS.AI", ServiceLocator.logUnit.logTag + ": " + buildString {
                        append("The maximum height set for the inline adaptive ad size was ")
                        append(maxHeight)
                        append(" dp, which is below the minimum recommended value of 32 dp.")
                        append("")
                    })
                }

                // A width under 300 dp logs a warning and gives AdSize(0, 0, 0) instead of a sized
                // value. For example, width 250 with max height 90 takes this branch.
                if (customAdaptiveSize < 300) {
                    Log.println(Log.WARN, "CAS.AI", ServiceLocator.logUnit.logTag + ": " + buildString {
                        append("The width set for the inline adaptive ad size was ")
                        append(customAdaptiveSize)
                        append(" dp, with is below the minimum supported value of 300dp.")
                        append("")
                    })
                    AdSize(0, 0, 0)
                } else {
                    AdSize(customAdaptiveSize, maxHeight, 3)
                }
            } else AdaptiveBannerSize.of(context, customAdaptiveSize))
        } else {
            // Without a custom width, the size follows the MAX format: MREC, LEADER, or a standard
            // banner for every other format.
            request.setAdSize(when (maxFormat) {
                MaxAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
                MaxAdFormat.LEADER -> AdSize.LEADERBOARD
                else -> AdSize.BANNER
            })
        }
    }

    /**
     * Each extra is applied only when it is present with the expected type; the safe casts ignore
     * a value of any other type.
     */
    fun applyAdChoicesAndMute(request: MediationMutableAdUnitRequest, params: MaxAdapterParameters) {
        (params.localExtraParameters?.get("admob_ad_choices_placement") as? Int)?.let {
            request.adChoicesPlacement = it.toInt()
        }
        (params.localExtraParameters?.get("cas_mute") as? Boolean)?.let {
            request.setVideoMuted(it)
        }
    }
    // endregion
}
