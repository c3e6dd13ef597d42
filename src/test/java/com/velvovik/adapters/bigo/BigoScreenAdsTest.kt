/*
 * Wraps test-made Bigo ads (interstitial, splash, native and banner) in the adapter's ad classes
 * and drives them: show calls, Bigo interaction callbacks fired by hand, and native rendering into
 * Robolectric views. A Fake MediationAdListener records every call, and events reduces that record
 * to the on-callback names in order. Each test then asserts which SDK callbacks a given Bigo
 * callback produced. Expiry is simulated by setting TestAd.destroyed, which isExpired reports.
 * Callbacks reach whatever listener is set on the wrapper, so the tests assign ad.listener before
 * firing them.
 */
package com.velvovik.adapters.bigo

import ads.AdError
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.nativead.NativeAdAssetViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener

/** How the loaded Bigo ads show and which Bigo callbacks they report. */
@RunWith(RobolectricTestRunner::class)
class BigoScreenAdsTest {

    /**
     * Keeps the listener handed to Bigo and counts show calls, so the tests see whether a show
     * reached Bigo and which object listens.
     */
    class Interstitial : TestAd(), InterstitialAd {
        var listener: AdInteractionListener? = null
        var shows = 0

        override fun setAdInteractionListener(listener: AdInteractionListener) {
            this.listener = listener
        }

        override fun show(activity: android.app.Activity?) {
            shows++
        }
    }

    /**
     * Drops the splash listener and only counts show calls.
     */
    class Splash : TestAd(), SplashAd {
        var shows = 0

        override fun setAdInteractionListener(listener: SplashAdInteractionListener) {
        }

        override fun show(activity: android.app.Activity?) {
            shows++
        }
    }

    /**
     * The two constructor values let each case choose the advertiser text. registered keeps the
     * arguments of registerViewForInteraction and stays null until that call.
     */
    class Native(private val warningText: String?, private val advertiserName: String) : TestAd(), NativeAd {
        var registered: List<Any?>? = null

        override fun getTitle() = "title"
        override fun getDescription() = "body"
        override fun getCallToAction() = "open"
        override fun getAdvertiser() = advertiserName
        override fun getWarning() = warningText
        override fun hasIcon() = false
        /**
         * A video creative type, which the wrapper reports as hasVideoContent.
         */
        override fun getCreativeType() = NativeAd.CreativeType.VIDEO
        override fun getMediaContentAspectRatio() = 1.5f
        override fun setAdInteractionListener(listener: AdInteractionListener) {
        }

        override fun registerViewForInteraction(
            adView: ViewGroup, mediaView: MediaView?, iconView: ImageView?,
            optionsView: AdOptionsView?, clickableViews: MutableList<View>?
        ) {
            registered = listOf(adView, mediaView, iconView, optionsView, clickableViews)
        }
    }

    /**
     * getContextService answers a second Fake, so code that asks the listener for it gets an
     * object rather than null.
     */
    private fun listener() = Fake.of<MediationAdListener>(
        "getContextService" to Fake.of<com.velvovik.mediation.ContextService>().first
    )

    /**
     * Keeps only the method names starting with "on", in call order, which drops getters such as
     * getContextService.
     */
    private fun events(fake: Fake) = fake.calls.map { it.first }.filter { it.startsWith("on") }

    @Test
    fun anExpiredScreenAdIsNotReadyAndNotShown() {
        val interstitial = Interstitial()
        // A destroyed ad reports isExpired, so showScreen refuses it. Bigo's show is never called,
        // and onAdFailedToShow gets NOT_READY as its second argument.
        interstitial.destroyed = true
        val ad = BigoInterstitialAd(interstitial, "slot")
        val (listener, fake) = listener()
        ad.showScreen(listener)
        assertEquals(0, interstitial.shows)
        assertSame(AdError.NOT_READY, fake.args("onAdFailedToShow").single()[1])

        val splash = Splash()
        splash.destroyed = true
        val (splashListener, splashFake) = listener()
        // The splash wrapper applies the same expiry rule.
        BigoSplashAd(splash, "slot").showScreen(splashListener)
        assertEquals(0, splash.shows)
        assertSame(AdError.NOT_READY, splashFake.args("onAdFailedToShow").single()[1])
    }

    @Test
    fun anInterstitialReportsItsCallbacksOnceShown() {
        val interstitial = Interstitial()
        val ad = BigoInterstitialAd(interstitial, "slot")
        val (listener, fake) = listener()
        ad.listener = listener
        ad.showScreen(listener)
        assertEquals(1, interstitial.shows)
        // Showing registers the wrapper itself as the interstitial's Bigo interaction listener.
        assertSame(ad, interstitial.listener)
        // Fired in this order, opened, impression, clicked, error and closed map one-to-one to the
        // SDK callbacks below.
        ad.onAdOpened()
        ad.onAdImpression()
        ad.onAdClicked()
        ad.onAdError(sg.bigo.ads.api.AdError(1004, "gone"))
        ad.onAdClosed()
        assertEquals(
            listOf("onAdShowed", "onAdImpression", "onAdClicked", "onAdFailedToShow", "onAdDismissed"),
            events(fake)
        )
        // Error 1004 maps to NO_FILL, the same mapping the loaders use.
        assertSame(AdError.NO_FILL, fake.args("onAdFailedToShow").single()[1])
    }

    @Test
    fun aSplashIsDismissedWhenSkippedOrWatchedToItsEnd() {
        // Each way of ending gets a fresh ad and listener, so the two cases do not share a record.
        for (end in listOf(BigoSplashAd::onAdSkipped, BigoSplashAd::onAdFinished)) {
            val ad = BigoSplashAd(Splash(), "slot")
            val (listener, fake) = listener()
            ad.listener = listener
            // Closing alone reports nothing for a splash. Only a skip or a finish dismisses it.
            ad.onAdClosed()
            assertTrue(events(fake).isEmpty())
            end(ad)
            assertEquals(listOf("onAdDismissed"), events(fake))
        }
    }

    @Test
    fun aBannerIgnoresOpenedAndClosed() {
        val (listener, fake) = listener()
        // The banner's view is null, because only the callback forwarding is under test.
        val banner = BigoBannerAd(object : TestAd(), sg.bigo.ads.api.BannerAd {
            override fun adView(): View? = null
            override fun setAdInteractionListener(listener: AdInteractionListener) {
            }
        }, "slot")
        banner.listener = listener
        banner.onAdOpened()
        banner.onAdClosed()
        banner.onAdImpression()
        banner.onAdClicked()
        // Opened and closed are dropped, while impression and clicked pass through.
        assertEquals(listOf("onAdImpression", "onAdClicked"), events(fake))
    }

    @Test
    fun theNativeAdvertiserIsTheWarningWhenSetAndItsViewIsTaggedToMatch() {
        // The advertiser is a non-empty warning if there is one, else the advertiser name, and
        // null when both are empty.
        assertEquals("warning", BigoNativeAdContent(Native("warning", "adv"), "slot").advertiser)
        assertEquals("adv", BigoNativeAdContent(Native("", "adv"), "slot").advertiser)
        assertNull(BigoNativeAdContent(Native("", ""), "slot").advertiser)

        // Each case pairs a warning with the tag expected on the advertiser view: 8 when a warning
        // is set, 10 when it is empty.
        for ((warning, tag) in listOf("warning" to 8, "" to 10)) {
            val native = Native(warning, "adv")
            val content = BigoNativeAdContent(native, "slot")
            assertTrue(content.hasVideoContent)
            val context = RuntimeEnvironment.getApplication()
            val headline = TextView(context)
            val body = TextView(context)
            val cta = TextView(context)
            val advertiser = TextView(context)
            // Supplies the asset views that rendering tags. The clickable list holds only the
            // call-to-action view.
            val (assets, _) = Fake.of<NativeAdAssetViews>(
                "getHeadlineView" to headline, "getBodyView" to body, "getCallToActionView" to cta,
                "getAdvertiserView" to advertiser, "getClickableViews" to listOf<View>(cta)
            )
            val (listener, _) = listener()
            val container = FrameLayout(context)
            // The same container is passed in both view positions.
            content.onRenderedInView(container, container, assets, listener)
            // Headline, body and call-to-action always get tags 2, 6 and 7. The advertiser tag
            // depends on the case.
            assertEquals(listOf(2, 6, 7, tag), listOf(headline.tag, body.tag, cta.tag, advertiser.tag))
            // Bigo's registration receives the container as its ad view.
            assertSame(container, native.registered!![0])
        }
    }

    @Test
    fun aNativeAdWithoutAWarningRendersWithTheAdvertiserTag() {
        // A null warning behaves like an empty one, so the advertiser view gets tag 10.
        val native = Native(null, "adv")
        val context = RuntimeEnvironment.getApplication()
        val advertiser = TextView(context)
        // Only the advertiser view is answered, and the other asset getters return null, yet
        // rendering still registers the container.
        val (assets, _) = Fake.of<NativeAdAssetViews>("getAdvertiserView" to advertiser)
        val container = FrameLayout(context)
        BigoNativeAdContent(native, "slot").onRenderedInView(container, container, assets, listener().first)
        assertEquals(10, advertiser.tag)
        assertSame(container, native.registered!![0])
    }

    @Test
    fun anExpiredNativeAdIsReportedInsteadOfRendered() {
        val native = Native("", "adv")
        val content = BigoNativeAdContent(native, "slot")
        // The ad is destroyed after the wrapper is built, so expiry is checked when rendering, not
        // at construction.
        native.destroyed = true
        val (listener, fake) = listener()
        val (assets, _) = Fake.of<NativeAdAssetViews>()
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        content.onRenderedInView(container, container, assets, listener)
        // Rendering an expired ad reports onAdExpired with the content and never registers views
        // with Bigo.
        assertEquals(listOf<MediationAd>(content), fake.args("onAdExpired").single())
        assertNull(native.registered)
    }
}
