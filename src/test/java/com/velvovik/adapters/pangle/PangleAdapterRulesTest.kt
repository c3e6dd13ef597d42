/*
 * Tests the Pangle adapter's shared rules: toAdError's mapping of Pangle codes to AdError,
 * getBannerSize's choice of PAGBannerSize, and PangleAdLoader's handling of a load. The loader is
 * exercised through TestLoader, which wraps each TestAd in a TestContent and records what it
 * delivers. Each test loads a loader for a PangleTestRequest and then drives its callbacks by
 * hand. onAdLoaded or onError settle the request once, the loaded ad's price or the request floor
 * sets the revenue, noticeLoss and loadAdContent pass loss and win notices on to the loaded ad,
 * and PangleBiddingSignal hands a token or an error to a signal request. The last test checks that
 * the adapter returns one loader class per format.
 */
package com.velvovik.adapters.pangle

import ads.AdError
import ads.AdSize
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the Pangle folder: error mapping, banner size, pricing of a load, bid notices, the signal. */
@RunWith(RobolectricTestRunner::class)
class PangleAdapterRulesTest {
    /**
     * A getter, so each use reads the running test's Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** A loaded Pangle ad made in the test: its extra info, and the win and loss notices it gets. */
    private class TestAd(private val info: Map<String, Any?>) : PangleAd("slot") {
        // Each notice is stored as text, so a test can compare the price, reason and winning
        // bidder that the loader passed on.
        val notices = mutableListOf<String>()

        // Extra info is answered from the map, so "price" and "tag_id" are how a test sets the
        // loaded ad's price and creative id.
        override fun getExtraInfo(key: String): Any? = info[key]

        override fun win(price: Double?) {
            notices.add("win $price")
        }

        override fun loss(price: Double?, reason: String?, winBidder: String?) {
            notices.add("loss $price $reason $winBidder")
        }
    }

    private class TestContent : MediationAdBase(24, "slot")

    /** The shared loader rules, with the ad's wrapping and delivery recorded. */
    private class TestLoader : PangleAdLoader<TestAd, TestContent>("slot") {
        val delivered = mutableListOf<TestContent>()

        /**
         * Each loaded TestAd is wrapped in a new TestContent, whose revenue fields the test later
         * compares with the loader's.
         */
        override fun createAd(ad: TestAd) = TestContent()

        /**
         * Records the delivered content in place of handing it to the request.
         */
        override fun notifySuccess(request: MediationAdUnitRequest, ad: TestContent) {
            delivered.add(ad)
        }
    }

    /** A loader whose load went out for the request; the test answers it. */
    private fun loading(request: PangleTestRequest) = TestLoader().also { it.loadAd(request.banner) }

    @Test
    fun errorCodesMapToTheSdkErrors() {
        // These codes return the shared AdError constants themselves, hence assertSame: -16 and
        // 20001 give NO_FILL, -11 gives EXPIRED, and -2, 601 and 602 give NO_CONNECTION.
        assertSame(AdError.NO_FILL, (-16).toAdError("no ad"))
        assertSame(AdError.NO_FILL, 20_001.toAdError("no ad"))
        assertSame(AdError.EXPIRED, (-11).toAdError(null))
        assertSame(AdError.NO_CONNECTION, (-2).toAdError(null))
        assertSame(AdError.NO_CONNECTION, 601.toAdError(null))
        assertSame(AdError.NO_CONNECTION, 602.toAdError(null))
        assertSame(AdError.NOT_INITIALIZED, 10_000.toAdError(null))
        // 40000 to 40034 are configuration errors that keep Pangle's message.
        listOf(40_000, 40_034).forEach {
            // Both ends of the range, 40000 and 40034, are tested and keep the given message under
            // code 10.
            val error = it.toAdError("bad slot")
            assertEquals(10, error.code)
            assertEquals("bad slot", error.message)
        }
        // Anything else is an internal error whose message ends with the code.
        listOf(40_035, 20_000, 1).forEach {
            // 40035, just outside that range, and 20000, next to the no-fill 20001, both get code
            // 0 with " Code: n" appended, e.g. "failed Code: 1".
            val error = it.toAdError("failed")
            assertEquals(0, error.code)
            assertEquals("failed Code: $it", error.message)
        }
    }

    @Test
    fun bannerSizeFollowsTheRequestedSize() {
        fun size(adSize: AdSize, sizeId: Int) =
            PangleTestRequest(context, mapOf("getAdSize" to adSize, "getAdSizeId" to sizeId)).banner.getBannerSize()

        // The third AdSize argument chooses the kind: 2 gives an anchored adaptive size for width
        // 360, 3 gives an inline adaptive size of 300x400, and 0 gives a fixed size picked by the
        // size id.
        assertEquals(PAGBannerSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 360),
            size(AdSize(360, 60, 2), 0))
        assertEquals(PAGBannerSize.getInlineAdaptiveBannerAdSize(300, 400), size(AdSize(300, 400, 3), 3))
        assertSame(PAGBannerSize.BANNER_W_728_H_90, size(AdSize.LEADERBOARD, 1))
        assertSame(PAGBannerSize.BANNER_W_300_H_250, size(AdSize.MEDIUM_RECTANGLE, 2))
        assertSame(PAGBannerSize.BANNER_W_320_H_50, size(AdSize.BANNER, 0))
        // Any other size id of a fixed size falls back to 320x50.
        assertSame(PAGBannerSize.BANNER_W_320_H_50, size(AdSize(468, 60, 0), 3))
    }

    @Test
    fun loadedAdTakesItsPriceOrTheFloor() {
        // Before any ad arrives the loader counts as expired, and a loaded ad clears that.
        val loader = loading(PangleTestRequest(context, mapOf("getFloor" to 1.5)))
        assertTrue(loader.isExpired())
        // The "price" 4.25 becomes costPerMille at precision 1 and "tag_id" becomes the creative
        // id, while getBidResponse is the fixed text "Not used".
        loader.onAdLoaded(TestAd(mapOf("price" to 4.25, "tag_id" to "creative-7")))
        assertEquals(4.25, loader.costPerMille, 0.0)
        assertEquals(1, loader.revenuePrecision)
        assertEquals("creative-7", loader.creativeId)
        assertEquals("Not used", loader.getBidResponse())
        assertFalse(loader.isExpired())
        // The delivered content reports the same revenue as the loader.
        val content = loader.delivered.single()
        assertEquals(4.25, content.costPerMille, 0.0)
        assertEquals(1, content.revenuePrecision)
        assertEquals("creative-7", content.creativeId)

        // A direct load without a price reports the floor.
        val floorLoader = loading(PangleTestRequest(context, mapOf("getFloor" to 1.5)))
        // With no price, the floor 1.5 is used at precision 2 and no creative id is set.
        floorLoader.onAdLoaded(TestAd(emptyMap()))
        assertEquals(1.5, floorLoader.costPerMille, 0.0)
        assertEquals(2, floorLoader.revenuePrecision)
        assertNull(floorLoader.creativeId)
    }

    @Test
    fun onlyTheFirstResultReachesTheRequest() {
        val request = PangleTestRequest(context)
        val loader = loading(request)
        // The first onError settles the request with NO_FILL. The second error and the later
        // onAdLoaded reach neither the request nor delivered.
        loader.onError(20_001, "no ad")
        loader.onError(-2, "offline")
        loader.onAdLoaded(TestAd(emptyMap()))
        assertEquals(listOf<Any?>(AdError.NO_FILL), request.results)
        assertTrue(loader.delivered.isEmpty())

        // A load that ends without an ad is no fill.
        val empty = PangleTestRequest(context)
        // onAdLoaded(null) is reported as NO_FILL.
        loading(empty).onAdLoaded(null)
        assertEquals(listOf<Any?>(AdError.NO_FILL), empty.results)
    }

    @Test
    fun bidNoticesGoToTheLoadedAd() {
        val loader = loading(PangleTestRequest(context))
        val ad = TestAd(mapOf("price" to 2.0))
        loader.onAdLoaded(ad)
        // The expected notices show how each call's reason and winner are passed on: reasons 103
        // and 102 both give 102, 100 stays 100, 2 stays 2 and 7 gives 1, while the last argument
        // selects the winning bidder's name.
        loader.noticeLoss(103, 3.0, 0)
        loader.noticeLoss(102, 3.0, 9)
        loader.noticeLoss(100, 3.0, 14)
        loader.noticeLoss(2, 3.0, 5)
        loader.noticeLoss(7, 3.0, 24)
        assertEquals(listOf(
            "loss 3.0 102 admob", "loss 3.0 102 fan", "loss 3.0 100 is", "loss 3.0 2 applovin",
            "loss 3.0 1 pangle"
        ), ad.notices)

        // A won bid reports its price, then hands out the content.
        loader.loadAdContent(PangleTestRequest(context).content, 2.5, 24)
        // loadAdContent on the won bid sends win with its price 2.5 and then delivers a second
        // content from the same ad.
        assertEquals("win 2.5", ad.notices.last())
        assertEquals(2, loader.delivered.size)
    }

    @Test
    fun contentOfAnUnloadedBidFails() {
        val request = PangleTestRequest(context)
        // A loader that never loaded holds no ad, so loading content fails on the request with
        // "Bid client is null".
        TestLoader().loadAdContent(request.content, 1.0, 24)
        assertEquals("Bid client is null", (request.results.single() as AdError).message)
    }

    @Test
    fun biddingTokenIsTheSignal() {
        val request = PangleTestRequest(context, mapOf("getFormat" to AdFormat.INTERSTITIAL))
        // A collected token is passed to the signal request as its result, and a null token gives
        // an AdError with code 0.
        PangleBiddingSignal(request.signal).onBiddingTokenCollected("token-1")
        assertEquals(listOf<Any?>("token-1"), request.results)

        val failed = PangleTestRequest(context)
        PangleBiddingSignal(failed.signal).onBiddingTokenCollected(null)
        assertEquals(0, (failed.results.single() as AdError).code)
    }

    @Test
    fun adapterGivesALoaderPerFormatForTheUnit() {
        // builtInAdapters is keyed by adapter id, and getAdapter(true) is expected to return a
        // PangleAdapter.
        val adapter = AdapterInfo.builtInAdapters[24]!!.getAdapter(true)
        assertTrue(adapter is PangleAdapter)
        // A single proxy implements every format's request interface, so the same object is cast
        // to each one and every loader must carry unit "unit-1".
        val request = PangleTestRequest(context, mapOf("getUnitId" to "unit-1")).proxy
        listOf(
            adapter.loadAd(request as MediationBannerAdRequest) to PangleBannerLoader::class.java,
            adapter.loadAd(request as MediationInterstitialAdRequest) to PangleInterstitialAdLoader::class.java,
            adapter.loadAd(request as MediationRewardedAdRequest) to PangleRewardedLoader::class.java,
            adapter.loadAd(request as MediationAppOpenAdRequest) to PangleAppOpenLoader::class.java,
            adapter.loadAd(request as MediationNativeAdRequest) to PangleNativeAdLoader::class.java
        ).forEach { (loader, type) ->
            assertSame(type, loader!!.javaClass)
            assertEquals("unit-1", (loader as MediationAd).unitId)
        }
    }
}
