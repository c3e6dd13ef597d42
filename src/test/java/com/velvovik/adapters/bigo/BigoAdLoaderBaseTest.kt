/*
 * Exercises the shared Bigo loader base through a minimal subclass. Each test starts a load with a
 * proxy-built request, feeds the loader Bigo's loaded or error callbacks by hand, and then checks
 * what reached the request or the recorded deliveries. The subclass wraps every Bigo ad in Content
 * and collects each onAdLoaded answer in delivered, so a test can count answers and read the price
 * fields set on them. Failures are read back from the onFailure arguments that Fake recorded.
 * loadAd always comes first, because an ad that arrives with no waiting request is destroyed
 * rather than delivered.
 */
package com.velvovik.adapters.bigo

import ads.AdError
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.ads.api.Ad

/** The rules every Bigo loader shares: price or floor, bid notices, failures and single answers. */
@RunWith(RobolectricTestRunner::class)
class BigoAdLoaderBaseTest {

    /**
     * The base fills costPerMille, revenuePrecision and creativeId on this wrapper, and the tests
     * read them from it.
     */
    class Content(val ad: Ad) : MediationAdBase(19, "slot")

    class Loader : BigoAdLoaderBase<Ad, Content>("slot") {
        /**
         * Holds every answer the base hands to onAdLoaded, in order, with the request it answered,
         * so its size shows how many times a request was answered.
         */
        val delivered = mutableListOf<Pair<MediationAdUnitRequest, Content>>()

        override fun createAd(ad: Ad) = Content(ad)

        override fun onAdLoaded(request: MediationAdUnitRequest, ad: Content) {
            delivered += request to ad
        }
    }

    /**
     * The floor defaults to 1.5 so the floor branch has a known value. The pair gives the request
     * and the Fake that records its calls.
     */
    private fun request(floor: Double = 1.5) = Fake.of<MediationAdUnitRequest>("getFloor" to floor)

    /**
     * Takes the only argument of the only onFailure call, and throws if failure was reported zero
     * or several times, so it also checks that there was exactly one failure.
     */
    private fun failure(fake: Fake) = fake.args("onFailure").single().single() as AdError

    @Test
    fun aBidPriceIsTheRevenueElseTheFloor() {
        val priced = Loader()
        val (request, _) = request()
        priced.loadAd(request)
        // The bid priced 2.5 wins over the 1.5 floor: the content gets 2.5 with precision 1, and
        // the creative id is copied from the Bigo ad.
        priced.onAdLoaded(TestAd(TestBid(2.5), "c-7"))
        val content = priced.delivered.single().second
        assertEquals(2.5, content.costPerMille, 0.0)
        assertEquals(1, content.revenuePrecision)
        assertEquals("c-7", content.creativeId)
        assertEquals("Not used", priced.getBidResponse())

        val floored = Loader()
        floored.loadAd(request(0.75).first)
        // TestAd() carries no bid, so the 0.75 floor becomes the price with precision 2, on both
        // the loader and the delivered content.
        floored.onAdLoaded(TestAd())
        assertEquals(0.75, floored.costPerMille, 0.0)
        assertEquals(2, floored.revenuePrecision)
        assertEquals(2, floored.delivered.single().second.revenuePrecision)
    }

    @Test
    fun aRequestIsAnsweredOnce() {
        val loader = Loader()
        val (request, fake) = request()
        loader.loadAd(request)
        loader.onAdLoaded(TestAd())
        val late = TestAd()
        // The request is already answered, so this second ad is destroyed instead of being
        // delivered a second time.
        loader.onAdLoaded(late)
        // An error after the answer adds no onFailure call.
        loader.onError(sg.bigo.ads.api.AdError(1004, "no fill"))
        assertEquals(1, loader.delivered.size)
        assertTrue("an ad without a waiting request is destroyed", late.destroyed)
        assertTrue(fake.args("onFailure").isEmpty())
    }

    @Test
    fun aBigoErrorFailsTheRequestOnceMapped() {
        val loader = Loader()
        val (request, fake) = request()
        loader.loadAd(request)
        loader.onError(sg.bigo.ads.api.AdError(1004, "no fill"))
        // Only the first error reaches the request: 1004 gives NO_FILL, and the later 1003 is
        // ignored.
        loader.onError(sg.bigo.ads.api.AdError(1003, "offline"))
        assertSame(AdError.NO_FILL, failure(fake))
        assertTrue(loader.delivered.isEmpty())
    }

    @Test
    fun aBidRequestWithoutAPriceIsNotBidding() {
        val loader = Loader()
        // With no answers given, the bid request's price getters return zero values.
        val (request, fake) = Fake.of<MediationAdBidRequest>()
        loader.loadAd(request)
        val ad = TestAd()
        // A bid request whose ad carries no bid fails with code 10, the ad is destroyed, and no
        // bid response is kept.
        loader.onAdLoaded(ad)
        assertTrue(ad.destroyed)
        assertEquals(10, failure(fake).code)
        assertEquals("Not bidding placement", failure(fake).message)
        assertNull(loader.getBidResponse())
    }

    @Test
    fun theContentLoadsOnlyWithABidAndAnAd() {
        val noBid = Loader()
        noBid.loadAd(request().first)
        noBid.onAdLoaded(TestAd())
        val (content, contentFake) = Fake.of<MediationAdContentRequest>()
        // loadAdContent needs the bid kept from the loaded ad. This ad had none, so the content
        // request fails instead.
        noBid.loadAdContent(content, 3.0, 5)
        assertEquals("Bid client is null", failure(contentFake).message)

        val bid = TestBid(2.0)
        val withBid = Loader()
        withBid.loadAd(request().first)
        withBid.onAdLoaded(TestAd(bid))
        val (winning, _) = Fake.of<MediationAdContentRequest>()
        // With a kept bid, a content load at 3.0 sends one win notice carrying 3.0 and the bidder
        // name picked by the last argument 5. It then delivers again, this time answering the
        // content request.
        withBid.loadAdContent(winning, 3.0, 5)
        assertEquals(listOf("win 3.0 Applovin"), bid.notices)
        assertSame(winning, withBid.delivered.last().first)

        // destroy drops the kept bid, so a later content load fails in the same way as with no
        // bid.
        withBid.destroy()
        val (afterDestroy, destroyedFake) = Fake.of<MediationAdContentRequest>()
        withBid.loadAdContent(afterDestroy, 3.0, 5)
        assertEquals("Bid client is null", failure(destroyedFake).message)
    }

    @Test
    fun lossCodesMapToBigoLossReasons() {
        val bid = TestBid(2.0)
        val loader = Loader()
        loader.loadAd(request().first)
        loader.onAdLoaded(TestAd(bid))
        // Loss codes map as follows: 100 stays 100, 102 and 103 both become 101, and any other
        // code, such as 7, becomes 1. The last argument picks the bidder name, and 32 gives null.
        loader.noticeLoss(100, 4.0, 1)
        loader.noticeLoss(102, 4.0, 14)
        loader.noticeLoss(103, 4.0, 32)
        loader.noticeLoss(7, 4.0, 5)
        assertEquals(
            listOf("loss 4.0 Liftoff 100", "loss 4.0 ironSource 101", "loss 4.0 null 101", "loss 4.0 Applovin 1"),
            bid.notices
        )
        // Without a bid there is nothing to report.
        Loader().noticeLoss(100, 4.0, 1)
    }

    @Test
    fun theLoaderIsExpiredUntilAnAdIsLoadedAndAfterDestroy() {
        val loader = Loader()
        // The loader counts as expired before any ad arrives, not expired once one is loaded, and
        // expired again after destroy.
        assertTrue(loader.isExpired())
        loader.loadAd(request().first)
        loader.onAdLoaded(TestAd())
        assertFalse(loader.isExpired())
        loader.destroy()
        assertTrue(loader.isExpired())
    }
}
