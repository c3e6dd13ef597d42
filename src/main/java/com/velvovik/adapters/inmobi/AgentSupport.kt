package com.velvovik.adapters.inmobi

import ads.AdError
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.velvovik.internal.content.ErrorWithCause
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BiddingUnit

/*
 * Members of the older agent API (MediationAgent, MediationBannerAgent, BiddingUnit) that the
 * agents here call and the core does not declare. They work on the core's own state; a member of
 * the same name in the core takes precedence over these.
 */

/** The application, which outlives the agent. */
internal val MediationAgent.context: Context
    get() = ServiceLocator.contextService.application

/** The resumed activity; throws ActivityNotFoundException when none is, which fails the load. */
internal fun MediationAgent.findActivity(): Activity = ServiceLocator.contextService.activity

internal fun MediationAgent.warning(message: String) {
    Log.println(Log.WARN, "CAS.AI", "InMobi [$unitId]: $message")
}

internal fun MediationAgent.getPrivacySettings() = MediationPrivacy

internal fun MediationAgent.onAdNotReadyToShow() = onAdShowFailed(AdError.NOT_READY)

internal fun MediationAgent.onAdFailedToShow(cause: Throwable) =
    onAdShowFailed(ErrorWithCause("Show failed", cause))

/**
 * The agent does not see its request's size, so the banner fills the view that the SDK sizes
 * for the request.
 */
internal fun MediationBannerAgent.createLayoutParams() = FrameLayout.LayoutParams(
    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)

/** The agent that loads the bid's ad is the unit's active ad. */
internal fun BiddingUnit.getAgent() = activeAd as? MediationAgent

/** A new bid request replaces the previous agent, which is destroyed. */
internal fun BiddingUnit.initAgentOnBidRequest(agent: MediationAgent) {
    val previous = activeAd
    activeAd = agent
    if (previous != null && previous !== agent && previous !== this) previous.destroy()
}

internal fun BiddingUnit.onRequestSuccess() {
    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Bid $bid")
}

internal fun BiddingUnit.onRequestFailed(error: AdError) {
    bid = null
    Log.println(Log.WARN, "CAS.AI", "$logTag: Bid failed: $error")
}

internal fun BiddingUnit.onBidRequestFailed(message: String) = onRequestFailed(AdError(0, message))
