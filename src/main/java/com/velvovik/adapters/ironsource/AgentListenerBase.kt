/*
 * Routes IronSource demand-only callbacks, which carry only an instance id, to the MediationAgent
 * waiting on that id. Agents register under their unitId before loading. Load failure, show
 * failure and close remove the entry as they notify. Loaded, shown, revenue, completed and clicked
 * leave it in place, so later callbacks for the same id still reach the agent.
 */
package com.velvovik.adapters.ironsource

import ads.AdError

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError

import java.util.concurrent.ConcurrentHashMap

internal abstract class AgentListenerBase {

    // Agents waiting for IronSource demand-only callbacks, keyed by instance id
    private val agents = ConcurrentHashMap<String, MediationAgent>()

    /**
     * putIfAbsent is atomic, so at most one agent waits per instance id. A second agent with a
     * taken id is failed at once and gets false, while the first keeps its entry.
     */
    fun register(agent: MediationAgent): Boolean {
        val previous = agents.putIfAbsent(agent.unitId, agent)
        if (previous == null) return true
        agent.onAdFailedToLoad("The instance ID is already used", 0, 5)
        return false
    }

    /**
     * The two-argument remove deletes the entry only if it still maps to this agent, and returns
     * true only then; an entry already removed by a callback is left alone.
     */
    fun unregister(agent: MediationAgent) = agents.remove(agent.unitId, agent)

    fun notifyAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        val loadError: AdError = error.toAdError()
        // Removing before notifying means no later callback for this id reaches the failed agent.
        agents.remove(instanceId)?.onAdFailedToLoad(loadError.message, loadError.code)
    }

    fun notifyAdShowFailed(instanceId: String?, error: IronSourceError?) {
        agents.remove(instanceId)?.onAdFailedToShow(Exception(error?.errorMessage))
    }

    fun notifyAdLoaded(instanceId: String?) {
        agents[instanceId]?.onAdLoaded()
    }

    fun notifyAdShown(instanceId: String?) {
        agents[instanceId]?.onAdShown()
    }

    fun notifyRevenuePaid(instanceId: String?) {
        agents[instanceId]?.onAdRevenuePaid()
    }

    fun notifyAdClosed(instanceId: String?) {
        agents.remove(instanceId)?.onAdClosed()
    }

    fun notifyAdCompleted(instanceId: String?) {
        agents[instanceId]?.onAdCompleted()
    }

    fun notifyAdClicked(instanceId: String?) {
        agents[instanceId]?.onAdClicked()
    }
}
