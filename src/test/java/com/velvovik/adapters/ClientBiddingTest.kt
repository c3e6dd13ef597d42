package com.velvovik.adapters

import com.ixvanor.allnewspapers.Screens
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.velvovik.ScreenAdTest
import com.velvovik.internal.bidding.BiddingGroup
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Client bidding: a network's own SDK bids in the interstitial auction against an exchange bidder on the
 * stand-in bid server. Pangle's and Mintegral's stand-ins bid the price after "@" in their unit ids, Mintegral's others at the floor.
 */
@RunWith(RobolectricTestRunner::class)
class ClientBiddingTest : ScreenAdTest() {
    override fun setUp() {
        // The exchange's adapter keeps the first settings' endpoint for the process: it starts anew, as in a new process.
        MediationAdapters.getAdapterById(8).adapter = null
        super.setUp()
    }

    /** A manager of [id] whose interstitial auction has the network's bidding unit and an exchange bidder. */
    private fun manager(id: String, network: String, exchangeUnit: String): ScreenAdManager {
        val exchange = provider(8, """{"inter_rtb":"$exchangeUnit","endpoint":"${server.url("/sdk/bid")}"}""")
        val manager = startManager(id, """{"iEcpm":[1.0,1.0],"providers":[$network,$exchange]}""")
        manager.loadInterstitial()
        return manager
    }

    @Test
    fun pangleClientBidWinsOverALowerExchangeBidAndShows() {
        val manager = manager("client.pangle", provider(24, """{"appid":"8000000","inter_rtb":"980100@5.0"}"""), "exchange-low")
        assertTrue(Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        showAndClose()
        assertTrue(Screens.await { told.events.contains("closed") })
        assertEquals(listOf("shown Pangle 980100@5.0", "closed"), told.events)
        assertTrue(Screens.await { server.bidNoticeCount("loss", "exchange-low") == 1 })
        assertEquals(0, server.bidNoticeCount("win", "exchange-low"))
    }

    @Test
    fun mintegralWonBidShowsItsInterstitial() {
        val manager = manager("client.mintegral.won",
            provider(23, """{"appid":"mtg-app:key","inter_unit":"mtg-unit@5.0","inter_placement":"mtg-place"}"""), "exchange-low")
        assertTrue(Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        assertEquals("com.mbridge.msdk.reward.player.MBRewardVideoActivity", showAndClose().javaClass.name)
        assertTrue(Screens.await { told.events.contains("closed") })
        assertEquals(listOf("shown Mintegral mtg-unit@5.0", "closed"), told.events)
        assertEquals(1, BidResponsed.noticeCount("win", "mtg-unit@5.0"))
    }

    @Test
    fun mintegralBidLosesToAHigherExchangeBidAndHearsTheLossWhenItExpires() {
        manager("client.mintegral", provider(23, """{"appid":"mtg-app:key","inter_unit":"mtg-unit","inter_placement":"mtg-place"}"""),
            "exchange-high")
        assertTrue(Screens.await { server.bidNoticeCount("win", "exchange-high") == 1 })
        // A client bid that lost to a higher one stays for the next auction while it is fresh (10 minutes).
        val bidders = (ServiceLocator.findAdapter("client.mintegral")!!.adLoaders[AdFormat.INTERSTITIAL.value]!!
            .handlers[0] as BiddingGroup).units
        val mintegral = bidders.single { it.mediationData.network.id == 23 }
        assertTrue(mintegral.isAdCached())
        assertEquals(0, BidResponsed.noticeCount("loss", "mtg-unit"))
        // Its 10 minutes are over (the SDK reads the wall clock, which a test cannot advance).
        mintegral.expireTime = 1L
        assertFalse(mintegral.isAdCached())
        assertEquals(1, BidResponsed.noticeCount("loss", "mtg-unit"))
        assertEquals(0, BidResponsed.noticeCount("win", "mtg-unit"))
    }
}
