/*
 * Runs the SDK's interstitial and banner loading against a local test server that answers bid
 * requests and counts win and loss notices. Each test builds a manager from JSON settings.
 * bidder() describes a bidding source whose settings point its bid endpoint at that server.
 * manager() puts the bidders ahead of one direct AdMob unit, with an eCPM list of 1.0 per bidder
 * and 0.5 for that unit. Tests then start a load and use Screens.await to wait for the server to
 * see a bid request or for the loader's current ad to change. Afterwards they inspect the request
 * body, the shown screen and the notices.
 */
package com.velvovik.internal.bidding

import ads.AdSize
import android.view.ViewGroup
import android.webkit.WebView
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.SdkTests
import com.velvovik.internal.mediation.MediationAdapters
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.internal.services.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sdk.CAS

/** The auction before the interstitial waterfall: bid requests, the winner's ad, the notices. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SdkTests.LoadingWebView::class])
class AuctionTest : ScreenAdTest() {
    override fun setUp() {
        // A network's adapter keeps the first settings' unit, and so its bid endpoint, for the
        // process: the bidding networks' adapters start anew, as in a new process.
        intArrayOf(3, 8, 15, 25).forEach { MediationAdapters.getAdapterById(it).adapter = null }
        super.setUp()
    }

    /** A bidding unit of the source id for the format, its bid server the stand-in. */
    private fun bidder(source: Int, unit: String, extra: String = "", format: String = "inter") =
        """{"id":$source,"label":"Bid$source","settings":"{$extra\"${format}_rtb\":\"$unit\",\"endpoint\":\"${server.url("/sdk/bid")}\"}"}"""

    /**
     * A plain waterfall unit of id 0 with no bid endpoint. It is what loads when no bid wins.
     */
    private val admob = """{"id":0,"label":"Direct","settings":"{\"inter_id\":\"ca-app-pub-1/inter\"}"}"""

    /**
     * joinToString { "1.0" } writes one 1.0 per bidder. Two bidders give [1.0, 1.0, 0.5], aligned
     * with the providers list, where the trailing 0.5 belongs to the AdMob unit.
     */
    private fun manager(id: String, vararg bidders: String) =
        startManager(id, """{"iEcpm":[${bidders.joinToString { "1.0" }}, 0.5],"providers":[${bidders.joinToString()}, $admob]}""")

    @Test
    fun theHigherBidWinsAndShowsThroughTheExchangeInterstitial() {
        // Both bidders use source 8 and differ only by unit, so the notices are told apart by
        // unit.
        val manager = manager("auction.id", bidder(8, "exchange-low"), bidder(25, "exchange-high"))
        manager.loadInterstitial()
        // The waterfall's AdMob unit may be ready first; the won bid's ad replaces it.
        assertTrue(Screens.await { manager.interstitialLoader.currentAd?.unitId == "exchange-high" })
        val told = Told()
        manager.showInterstitial(activity, told)
        // The exchange's interstitial appears as a platform Dialog, which is how ShadowDialog
        // finds it.
        assertTrue(Screens.await { ShadowDialog.getLatestDialog()?.isShowing == true })
        val shown = ShadowDialog.getLatestDialog()
        // The dialog's root holds the exchange's interstitial view, which holds the markup's page.
        val root = shown.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // The page is the WebView two levels below the root. Its last loadDataWithBaseURL data
        // carries the winning unit's markup.
        val page = shadowOf((root.getChildAt(0) as ViewGroup).getChildAt(0) as WebView)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("Stand-in ad exchange-high"))
        shown.dismiss()
        assertTrue(Screens.await { told.events.contains("closed") })
        // The first event is the show, with detail after the space, and it comes before closed.
        assertEquals("shown", told.events.first().substringBefore(' '))
        // The loser's notice is awaited because it may come after the close. The win notice goes
        // once to the winner and never to the loser.
        assertTrue(Screens.await { server.bidNoticeCount("loss", "exchange-low") == 1 })
        assertEquals(1, server.bidNoticeCount("win", "exchange-high"))
        assertEquals(0, server.bidNoticeCount("win", "exchange-low"))
    }

    /** Shows the manager's interstitial, once it is [unit]'s, on the network's stand-in screen and closes it; what the callback heard. */
    private fun showAndClose(manager: ScreenAdManager, unit: String): Told {
        // Waits until the won bid's ad has replaced whatever the waterfall loaded first.
        assertTrue(Screens.await { manager.interstitialLoader.currentAd?.unitId == unit })
        val told = Told()
        manager.showInterstitial(activity, told)
        // The ad's screen goes over the app's and closes back to it.
        showAndClose()
        assertTrue(Screens.await { told.events.contains("closed") })
        return told
    }

    @Test
    fun aYandexBiddingUnitSendsItsAdaptersTokenAndItsWinShowsThroughYandex() {
        val manager = manager("yandex.bid.id", bidder(15, "R-M-1-bid"))
        manager.loadInterstitial()
        // The bid goes out asynchronously, so the test waits for the server to have it before
        // reading it.
        assertTrue(Screens.await { server.lastBidRequest("R-M-1-bid") != null })
        // The token that Yandex's adapter collected travels in user.data's segment.
        val segment = server.lastBidRequest("R-M-1-bid").getJSONObject("user").getJSONArray("data")
            .getJSONObject(0).getJSONArray("segment").getJSONObject(0)
        assertTrue(segment.getString("signal").isNotEmpty())
        // The first event names Yandex and the unit, so the won bid was shown by Yandex's adapter
        // rather than the exchange.
        assertEquals("shown Yandex R-M-1-bid", showAndClose(manager, "R-M-1-bid").events.first())
        assertEquals(1, server.bidNoticeCount("win", "R-M-1-bid"))
    }

    @Test
    fun aChartboostBiddingUnitBidsThroughThePlainSourceAndItsWinShowsThroughChartboost() {
        // The extra entry adds an appid key to the settings. Three levels of escaping are needed
        // to pass both the Kotlin string and the nested JSON string.
        val manager = manager("chartboost.bid.id", bidder(3, "cb-bid", "\\\"appid\\\":\\\"cb-app:cb-signature\\\","))
        manager.loadInterstitial()
        assertEquals("shown Chartboost cb-bid", showAndClose(manager, "cb-bid").events.first())
        assertEquals(1, server.bidNoticeCount("win", "cb-bid"))
    }

    @Test
    fun theBidRequestCarriesTheRequiredOpenRtbFields() {
        val manager = manager("request.id", bidder(8, "exchange-fields"))
        manager.loadInterstitial()
        assertTrue(Screens.await { server.lastBidRequest("exchange-fields") != null })
        val body = server.lastBidRequest("exchange-fields")
        val imp = body.getJSONArray("imp").getJSONObject(0)
        // These are OpenRTB fields. An at of 1 is a first-price auction, cur lists the accepted
        // currency, tagid carries the unit, and instl 1 marks an interstitial impression.
        assertTrue(body.getString("id").isNotEmpty())
        assertEquals(body.getString("id"), imp.getString("id"))
        assertEquals(1, body.getInt("at"))
        assertEquals("USD", body.getJSONArray("cur").getString(0))
        assertEquals("exchange-fields", imp.getString("tagid"))
        assertEquals(1, imp.getInt("instl"))
        // A full-screen slot: a video or a banner of the screen's size.
        assertTrue(imp.has("video") || imp.getJSONObject("banner").getInt("w") > 0)
        assertTrue(imp.getDouble("bidfloor") >= 0.01)
        assertEquals("USD", imp.getString("bidfloorcur"))
        assertEquals(activity.packageName, body.getJSONObject("app").getString("bundle"))
        val device = body.getJSONObject("device")
        assertEquals("Android", device.getString("os"))
        assertTrue(device.getInt("w") > 0 && device.getInt("h") > 0)
        assertTrue(body.getJSONObject("regs").has("gdpr"))
        assertTrue(body.getJSONObject("user").getString("id").isNotEmpty())
    }

    @Test
    fun aChildsBidRequestLeavesTheAdvertisingIdOut() {
        val manager = manager("child.id", bidder(8, "exchange-child"))
        // Both values are global: the audience tag for the child case and an advertising id that
        // must not leak into device.ifa or user.id.
        CAS.settings.taggedAudience = 1
        ServiceLocator.advertisingInfo.advertisingId = "advertising-id"
        try {
            manager.loadInterstitial()
            assertTrue(Screens.await { server.lastBidRequest("exchange-child") != null })
            val body = server.lastBidRequest("exchange-child")
            assertFalse(body.getJSONObject("device").has("ifa"))
            assertNotEquals("advertising-id", body.getJSONObject("user").getString("id"))
        } finally {
            CAS.settings.taggedAudience = 0
            ServiceLocator.advertisingInfo.advertisingId = null
        }
    }

    @Test
    fun anAdaptiveBannersBidRequestKeepsItsPositionAndBlockedAttributes() {
        // Banner eCPMs go under bEcpm, and format "banner" makes the bidder's key banner_rtb. The
        // manager is started for AdType.Banner only.
        startManager("banner.bid.id", """{"bEcpm":[1.0],"providers":[${bidder(8, "exchange-banner", format = "banner")}]}""", arrayOf(AdType.Banner))
        val banner = CASBannerView(activity, "banner.bid.id")
        banner.size = AdSize(320, 50, 2)
        activity.setContentView(banner)
        banner.loadAd()
        assertTrue(Screens.await { server.lastBidRequest("exchange-banner") != null })
        val slot = server.lastBidRequest("exchange-banner").getJSONArray("imp").getJSONObject(0).getJSONObject("banner")
        // The banner slot lists two sizes in format, a pos of 5 and a non-empty battr of blocked
        // creative attributes.
        assertEquals(2, slot.getJSONArray("format").length())
        assertEquals(5, slot.getInt("pos"))
        assertTrue(slot.getJSONArray("battr").length() > 0)
    }

    @Test
    fun aSourceWithoutABidLosesAndTheWaterfallGoesOn() {
        val manager = manager("nobid.id", bidder(8, "exchange-nobid"))
        manager.loadInterstitial()
        // The test waits for readiness rather than a unit, because without a bid the loader falls
        // back to the waterfall.
        assertTrue(Screens.await { manager.isInterstitialReady })
        assertNotNull(server.lastBidRequest("exchange-nobid"))
        // The waterfall's AdMob unit is the loaded ad.
        assertEquals("ca-app-pub-1/inter", manager.interstitialLoader.currentAd!!.unitId)
        // A source that did not bid gets no win notice.
        assertEquals(0, server.bidNoticeCount("win", "exchange-nobid"))
    }
}
