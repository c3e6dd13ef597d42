/*
 * Tests toBannerSize, which picks an ISBannerSize for a banner agent from its request's size id
 * and AdSize. A request proxy answers only forBannerAd (with itself), getAdSizeId and getAdSize,
 * and a stub agent with no view loads it. Size ids 1 and 2 choose LARGE and RECTANGLE and other
 * ids fall back to BANNER. An adaptive AdSize writes the requested dimensions into the returned
 * shared size's container params, and a later fixed request resets them.
 */
package com.velvovik.adapters.ironsource

import ads.AdSize
import android.view.View
import com.ironsource.mediationsdk.ISBannerSize
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationBannerAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** toBannerSize (IronSourceMapping.kt): the ironSource size a banner agent's request asks for. */
@RunWith(RobolectricTestRunner::class)
class IronSourceBannerSizeTest {

    private class Agent : MediationBannerAgent("instance") {
        override fun requestAd() {
        }

        override fun getView(): View? = null
    }

    /** A banner agent loading for a request that answers only its size and size id. */
    private fun agent(sizeId: Int, size: AdSize): MediationBannerAgent {
        // forBannerAd returns the proxy itself, so the agent can read the banner request; every
        // other method answers null.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediationBannerAdRequest::class.java)) { self, method, _ ->
            when (method.name) {
                "forBannerAd" -> self
                "getAdSizeId" -> sizeId
                "getAdSize" -> size
                else -> null
            }
        } as MediationBannerAdRequest
        return Agent().also { it.loadAd(request) }
    }

    @Test
    fun sizeIdChoosesTheSizeAndOthersFallBackToBanner() {
        assertSame(ISBannerSize.LARGE, agent(1, AdSize.LEADERBOARD).toBannerSize())
        assertSame(ISBannerSize.RECTANGLE, agent(2, AdSize.MEDIUM_RECTANGLE).toBannerSize())
        assertSame(ISBannerSize.BANNER, agent(0, AdSize.BANNER).toBannerSize())
        // Size id 3 has no mapping, so a 400x60 size still falls back to BANNER.
        assertSame(ISBannerSize.BANNER, agent(3, AdSize(400, 60, 0)).toBannerSize())
    }

    @Test
    fun fixedSizesUseTheIronSourceDimensions() {
        // The size id decides, not the AdSize: id 2 with 320x50 is expected to keep the chosen
        // size's own fixed dimensions in containerParams.
        val size = agent(2, AdSize(320, 50, 0)).toBannerSize()
        assertFalse(size.isAdaptive)
        assertEquals(size.width, size.containerParams.width)
        assertEquals(size.height, size.containerParams.height)
    }

    @Test
    fun adaptiveSizesUseTheRequestedDimensions() {
        // With its third argument 2, this AdSize is expected to be adaptive. The result is the
        // shared BANNER constant itself, now with a 360x62 container.
        val size = agent(0, AdSize(360, 62, 2)).toBannerSize()
        assertSame(ISBannerSize.BANNER, size)
        assertTrue(size.isAdaptive)
        assertEquals(360, size.containerParams.width)
        assertEquals(62, size.containerParams.height)
        // The next fixed request resets the shared size.
        val fixed = agent(0, AdSize.BANNER).toBannerSize()
        assertFalse(fixed.isAdaptive)
        assertEquals(fixed.width, fixed.containerParams.width)
    }
}
