package com.velvovik.adapters.dtexchange

import ads.AdError
import android.view.Gravity
import android.widget.RelativeLayout
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import java.util.Collections
import java.util.WeakHashMap

/*
 * Members of the older agent API (MediationAgent, MediationBannerAgent) that the agents here call
 * and the core does not declare. They work on the core's own state; a member of the same name in
 * the core takes precedence over these.
 */

private val paidImpressionAgents: MutableSet<MediationAgent> =
    Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

private val refreshPausedAgents: MutableSet<MediationAgent> =
    Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

/** Set when the agent's impression is its paid event (onAdRevenuePaid), not its show. */
internal var MediationAgent.waitForPayments: Boolean
    get() = this in paidImpressionAgents
    set(value) {
        if (value) paidImpressionAgents.add(this) else paidImpressionAgents.remove(this)
    }

/** Set while an expanded banner must not be refreshed. */
internal var MediationBannerAgent.refreshTimerPause: Boolean
    get() = this in refreshPausedAgents
    set(value) {
        if (value) refreshPausedAgents.add(this) else refreshPausedAgents.remove(this)
    }

internal val MediationAgent.contextService: ContextService
    get() = ServiceLocator.contextService

internal var MediationAgent.creativeIdentifier: String?
    get() = creativeId
    set(value) {
        creativeId = value
    }

internal fun MediationAgent.onAdFailedToLoad(code: Int) = onAdFailedToLoad(AdError(code, null))

internal fun MediationAgent.onAdFailedToShow(cause: Throwable) =
    onAdShowFailed(AdError(0, cause.localizedMessage ?: cause.toString()))

internal fun MediationAgent.onAdNotReadyToShow() = onAdShowFailed(AdError.NOT_READY)

/** The paid event with the impression's CPM and its precision (0: the exact price). */
internal fun MediationAgent.onAdRevenuePaid(cpm: Double, precision: Int) {
    costPerMille = cpm
    revenuePrecision = precision
    onAdRevenuePaid()
}

/** The paid event; for an agent that waits for payments it is the impression. */
internal fun MediationAgent.onAdRevenuePaid() {
    if (waitForPayments) onAdImpression()
}

/**
 * The agent does not see its request's size, so the banner fills the view that the SDK sizes
 * for the request.
 */
internal fun MediationBannerAgent.createLayoutParams() = RelativeLayout.LayoutParams(
    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
    addRule(RelativeLayout.CENTER_IN_PARENT)
}
