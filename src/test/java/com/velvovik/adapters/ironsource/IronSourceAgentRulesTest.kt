/*
 * Covers two parts of the ironSource adapter: AgentListenerBase's registry, which routes callbacks
 * to agents by instance id, and the mapping helpers applyAdNetwork, applyAdInfo and
 * toRevenuePrecision, which set an agent's source, revenue and precision. A minimal MediationAgent
 * subclass with an empty requestAd serves as the agent. It loads with a proxy request that
 * collects the AdError of each onFailure. The registry test relies on order: the first agent
 * registers, the second is refused and failed, and a load failure for the id frees it again.
 */
package com.velvovik.adapters.ironsource

import ads.AdError
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdInfo
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.core.MediationAdUnitRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The instance-id routing of AgentListenerBase and IronSourceMapping.kt's network and revenue rules. */
@RunWith(RobolectricTestRunner::class)
class IronSourceAgentRulesTest {

    private class Agent(id: String) : MediationAgent(id) {
        override fun requestAd() {
        }
    }

    /** An agent loading for a request that keeps the failures it gets. */
    private fun loadingAgent(id: String, failures: MutableList<AdError>): Agent {
        // Every proxy method returns null. Only onFailure is recorded, and its first argument is
        // taken as the AdError.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediationAdUnitRequest::class.java)) { _, method, args ->
            if (method.name == "onFailure") failures.add(args[0] as AdError)
            null
        } as MediationAdUnitRequest
        return Agent(id).also { it.loadAd(request) }
    }

    @Test
    fun aSecondAgentForAnInstanceIdFailsAndLeavesTheFirst() {
        val listener = object : AgentListenerBase() {}
        val firstFailures = ArrayList<AdError>()
        val secondFailures = ArrayList<AdError>()
        val first = loadingAgent("instance", firstFailures)
        val second = loadingAgent("instance", secondFailures)
        assertTrue(listener.register(first))
        // register returns false for an id that is already held, and it fails the refused agent's
        // own request with the message checked next.
        assertFalse(listener.register(second))
        assertEquals("The instance ID is already used", secondFailures.single().message)
        // Disposing the rejected agent leaves the first one registered.
        assertFalse(listener.unregister(second))
        // The load failure for the id reaches only the first agent; ironSource code 509 is
        // expected to become AdError code 3.
        listener.notifyAdLoadFailed("instance", IronSourceError(509, "No ads to show"))
        assertEquals(3, firstFailures.single().code)
        // The failure removed the agent, so the id is free again.
        assertTrue(listener.register(loadingAgent("instance", ArrayList())))
    }

    @Test
    fun networkNamesGiveTheirSourceIds() {
        val ad = Agent("unit")
        ad.applyAdNetwork("IronSource")
        // Known names map straight to source ids, and a null name keeps the previous id, 4 here.
        assertEquals(14, ad.sourceId)
        ad.applyAdNetwork("UNITYADS")
        assertEquals(4, ad.sourceId)
        ad.applyAdNetwork(null)
        assertEquals(4, ad.sourceId)
        // Other names are looked up among the adapters, then kept as a custom source.
        ad.applyAdNetwork("Pangle")
        assertEquals(24, ad.sourceId)
        ad.applyAdNetwork("SomeNetwork")
        // An unknown name gets 32 and is kept as sourceName.
        assertEquals(32, ad.sourceId)
        assertEquals("SomeNetwork", ad.sourceName)
    }

    @Test
    fun revenuePerImpressionBecomesCpm() {
        val ad = Agent("unit")
        // Revenue is per impression, so 0.002 times 1000 gives a CPM of 2.0, compared with
        // tolerance 1e-9 for floating-point error. Precision "BID" gives 1.
        ad.applyAdInfo(LevelPlayAdInfo("instance", "ironSource", "creative", 0.002, "BID"), null)
        assertEquals("instance", ad.unitId)
        assertEquals(14, ad.sourceId)
        assertEquals(2.0, ad.costPerMille, 1e-9)
        assertEquals(1, ad.revenuePrecision)
        // Zero revenue gives CPM 0.0 and precision 0 despite "BID". With null passed for extras,
        // extras stays null.
        ad.applyAdInfo(LevelPlayAdInfo("instance", "ironSource", "creative", 0.0, "BID"), null)
        assertEquals(0.0, ad.costPerMille, 0.0)
        assertEquals(0, ad.revenuePrecision)
        assertNull(ad.extras)
    }

    @Test
    fun precisionNamesGiveTheirRevenuePrecisions() {
        assertEquals(1, "BID".toRevenuePrecision())
        assertEquals(2, "RATE".toRevenuePrecision())
        assertEquals(3, "CPM".toRevenuePrecision())
        // Matching is case-sensitive: lowercase "bid" and null both give 0.
        assertEquals(0, "bid".toRevenuePrecision())
        assertEquals(0, (null as String?).toRevenuePrecision())
    }
}
