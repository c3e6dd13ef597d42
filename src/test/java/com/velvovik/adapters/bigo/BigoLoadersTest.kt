/*
 * Runs the adapter and each format's loader through the Bigo SDK classes available to these tests,
 * checking what each loader delivers. Before every test, the adapter is initialized with an app id
 * and the main looper is drained, and exactly one onSuccess is required. Loads report on the main
 * looper, so each test calls loadAd, then ShadowLooper.idleMainLooper, and only then reads
 * onSuccess or onFailure from the request's Fake. The assertions rely on the loaded Bigo ads
 * echoing their requested size or slot in their text, and on the slot "slot-nofill" not filling.
 */
package com.velvovik.adapters.bigo

import ads.AdError
import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The adapter's formats and init, and the loaders' choices, against the Bigo stand-in. */
@RunWith(RobolectricTestRunner::class)
class BigoLoadersTest {
    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initBigo() {
        ServiceLocator.contextService.applicationOrNull = app
        val (init, fake) = Fake.of<MediationInitAdRequest>("requireAppID" to "bigo-app")
        BigoAdapter().initAds(init)
        // Init reports through the main looper, so it is drained before the single onSuccess is
        // checked.
        ShadowLooper.idleMainLooper()
        assertEquals(1, fake.args("onSuccess").size)
    }

    /**
     * Answers the unit id, size id, context and layout params that a banner load asks for.
     * createAdLayout returns fixed 10x10 params.
     */
    private fun bannerRequest(unitId: String, adSizeId: Int) = Fake.of<MediationBannerAdRequest>(
        "getUnitId" to unitId, "getAdSizeId" to adSizeId, "getContext" to app,
        "createAdLayout" to ViewGroup.LayoutParams(10, 10)
    )

    /**
     * Loads one banner for the given size id and returns the text of the view its ad creates. The
     * requested Bigo size appears in that text.
     */
    private fun bannerText(adSizeId: Int): String {
        val (request, fake) = bannerRequest("slot-b", adSizeId)
        BigoBannerLoader("slot-b").loadAd(request)
        ShadowLooper.idleMainLooper()
        val ad = fake.args("onSuccess").single().single() as BigoBannerAd
        val (listener, _) = Fake.of<MediationAdListener>()
        return (ad.createView(request, listener) as TextView).text.toString()
    }

    @Test
    fun theAdapterLoadsEachFormatWithItsLoaderAndAppOpenAsSplash() {
        val adapter = BigoAdapter()
        // loadAd returns the loader it started, and the request interface decides which loader
        // that is. An app-open request gets the splash loader.
        assertTrue(adapter.loadAd(Fake.of<MediationBannerAdRequest>("getUnitId" to "b").first) is BigoBannerLoader)
        assertTrue(adapter.loadAd(Fake.of<MediationInterstitialAdRequest>("getUnitId" to "i").first) is BigoInterstitialLoader)
        assertTrue(adapter.loadAd(Fake.of<MediationRewardedAdRequest>("getUnitId" to "r").first) is BigoRewardedLoader)
        assertTrue(adapter.loadAd(Fake.of<MediationAppOpenAdRequest>("getUnitId" to "a").first) is BigoSplashLoader)
        val native = adapter.loadAd(Fake.of<MediationNativeAdRequest>("getUnitId" to "n").first) as BigoNativeAdLoader
        // The native loader keeps the unit id from its request.
        assertEquals("n", native.unitId)
    }

    @Test
    fun aMediumRectangleIsAskedForSizeId2AndABannerOtherwise() {
        // Only size id 2 gives 300x250. Ids 0 and 1 both fall back to 320x50.
        assertTrue(bannerText(2).contains("300x250"))
        assertTrue(bannerText(0).contains("320x50"))
        assertTrue(bannerText(1).contains("320x50"))
    }

    @Test
    fun aNoFillSlotFailsWithNoFill() {
        val (request, fake) = Fake.of<MediationInterstitialAdRequest>("getUnitId" to "slot-nofill")
        BigoInterstitialLoader("slot-nofill").loadAd(request)
        ShadowLooper.idleMainLooper()
        // The no-fill result reaches onFailure as the shared NO_FILL instance.
        assertSame(AdError.NO_FILL, fake.args("onFailure").single().single())
    }

    @Test
    fun aNonEmptyBidResponseIsSentAndItsPriceUsed() {
        // Loads a rewarded ad with the given bid response and a 0.5 floor, and returns the single
        // screen ad it delivered.
        fun load(bidResponse: String?): MediationScreenAd {
            val (request, fake) = Fake.of<MediationRewardedAdRequest>(
                "getBidResponse" to bidResponse, "getFloor" to 0.5
            )
            BigoRewardedLoader("slot-r").loadAd(request)
            ShadowLooper.idleMainLooper()
            return fake.args("onSuccess").single().single() as MediationScreenAd
        }
        // A JSON bid response priced 2.5 sets the price to 2.5 with precision 1, ignoring the
        // floor.
        val bid = load("{\"price\":2.5}")
        assertEquals(2.5, bid.costPerMille, 0.0)
        assertEquals(1, bid.revenuePrecision)
        // Both null and the empty string count as no bid response, so the 0.5 floor is used with
        // precision 2.
        for (waterfall in listOf(null, "")) {
            val ad = load(waterfall)
            assertEquals(0.5, ad.costPerMille, 0.0)
            assertEquals(2, ad.revenuePrecision)
        }
    }

    @Test
    fun aSplashAndANativeAdLoadForTheirSlots() {
        // The splash request answers a context. The native request answers nothing beyond zero
        // values.
        val (splash, splashFake) = Fake.of<MediationAppOpenAdRequest>("getContext" to app)
        BigoSplashLoader("slot-s").loadAd(splash)
        val (native, nativeFake) = Fake.of<MediationNativeAdRequest>()
        BigoNativeAdLoader("slot-n").loadAd(native)
        // One drain runs both pending loads.
        ShadowLooper.idleMainLooper()
        assertTrue(splashFake.args("onSuccess").single().single() is BigoSplashAd)
        val content = nativeFake.args("onSuccess").single().single() as BigoNativeAdContent
        // The headline carries the slot id, which shows the native ad loaded for slot-n.
        assertTrue(content.headline.contains("slot-n"))
    }
}
