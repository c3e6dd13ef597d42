package com.velvovik.adapters

import ads.AdCallback
import ads.AdMetadata
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.cleversolutions.ads.AdType
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.SdkTests.logged
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.internal.mediation.ScreenAdManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdk.CAS

/**
 * Each network's interstitial loaded and shown through the manager's waterfall, on its stand-in's screen.
 * Mintegral (23) is left out: it only bids, and its adapter has no full-screen ad of its own.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkAdsTest {
    private lateinit var server: StubServer
    private lateinit var screen: ActivityController<Activity>
    private val activity get() = screen.get()

    /** What a show call's callback was told, in order. */
    class Told : AdCallback {
        val events = ArrayList<String>()
        override fun onShown(ad: AdMetadata) { events.add("shown ${ad.getSourceName()} ${ad.getSourceUnitId()}") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("reward") }
        override fun onClosed() { events.add("closed") }
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        ScreenAdBase.lastInterstitialTime.set(0)
        ScreenAdBase.currentScreenAd = null
        screen = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A provider of the network: its unit settings as the server gives them (a JSON string in the JSON). */
    private fun provider(id: Int, settings: String) =
        """{"id":$id,"label":"Unit","settings":"${settings.replace("\"", "\\\"")}"}"""

    /** The full-screen activity that the show started, from the activity or (new task) the application. */
    private fun startedScreen(): Intent {
        var intent: Intent? = null
        Screens.await {
            intent = shadowOf(activity).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    private fun closeButton(view: View): Button? = when (view) {
        is Button -> view.takeIf { it.text == "Close" }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { closeButton(view.getChildAt(it)) }
        else -> null
    }

    /** Opens the started screen over the app's, closes it with its close button as a user would, back to the app. */
    @Suppress("UNCHECKED_CAST")
    private fun showAndClose(intent: Intent, screenClass: String) {
        assertEquals(screenClass, intent.component!!.className)
        screen.pause()
        val ad = Robolectric.buildActivity(Class.forName(screenClass) as Class<Activity>, intent).setup()
        closeButton(ad.get().window.decorView)!!.performClick()
        ad.pause()
        screen.resume()
        ad.stop().destroy()
    }

    /**
     * Starts a manager of [casId] with [providers] scored in order in "iEcpm", waits for its
     * interstitial, shows it, closes the stand-in's [screenClass] and returns what the callback heard.
     */
    private fun showThrough(casId: String, screenClass: String, vararg providers: String, extra: String = ""): Told {
        val scores = providers.indices.joinToString { (providers.size - it + 1).toString() }
        server.putSdkSettings(casId, """{$extra"iEcpm":[$scores],"providers":[${providers.joinToString()}]}""")
        val manager = CAS.buildManager().withCasId(casId).withAdTypes(AdType.Interstitial).initialize(activity) as ScreenAdManager
        assertTrue(Screens.await { logged("complete (4.1.0) for '$casId' from remote") })
        assertTrue("$casId: interstitial not ready", Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        showAndClose(startedScreen(), screenClass)
        assertTrue(told.events.toString(), Screens.await { told.events.contains("closed") })
        Screens.settle(100)
        return told
    }

    private fun assertShownAndClosed(source: String, unit: String, told: Told) =
        assertEquals(listOf("shown $source $unit", "closed"), told.events)

    @Test
    fun appLovin() {
        val told = showThrough("net.applovin", "com.applovin.adview.AppLovinFullscreenActivity",
            provider(5, """{"inter_id":"max-inter-unit01"}"""), extra = "\"applovin_app_id\":\"${"k".repeat(86)}\",")
        assertShownAndClosed("AppLovin", "max-inter-unit01", told)
    }

    @Test
    fun chartboost() {
        val told = showThrough("net.chartboost", "com.chartboost.sdk.ChartboostAdActivity",
            provider(3, """{"appid":"cb-app:cb-signature","inter_id":"Default"}"""))
        assertShownAndClosed("Chartboost", "Default", told)
    }

    @Test
    fun unity() {
        val told = showThrough("net.unity", "com.unity3d.ads.UnityAdsActivity",
            provider(4, """{"GameID":"1234567","inter_id":"Interstitial_Android"}"""))
        assertShownAndClosed("UnityAds", "Interstitial_Android", told)
    }

    @Test
    fun inMobi() {
        val told = showThrough("net.inmobi", "com.inmobi.ads.rendering.InMobiAdActivity",
            provider(10, """{"AccountID":"account-1","inter_id":"1000001"}"""))
        assertShownAndClosed("InMobi", "1000001", told)
    }

    @Test
    fun dtExchange() {
        val told = showThrough("net.dtexchange", "com.fyber.inneractive.sdk.external.InneractiveFullscreenAdActivity",
            provider(11, """{"appid":"dt-app","inter_id":"spot-1"}"""))
        assertShownAndClosed("DTExchange", "spot-1", told)
    }

    @Test
    fun ironSource() {
        val told = showThrough("net.ironsource", "com.ironsource.mediationsdk.IronSourceAdActivity",
            provider(14, """{"appid":"is-key","inter_id":"0"}"""))
        assertShownAndClosed("IronSource", "0", told)
    }

    @Test
    fun yandex() {
        val told = showThrough("net.yandex", "com.yandex.mobile.ads.common.AdActivity",
            provider(15, """{"inter_id":"R-M-1-2"}"""))
        assertShownAndClosed("Yandex", "R-M-1-2", told)
    }

    @Test
    fun bigo() {
        val told = showThrough("net.bigo", "sg.bigo.ads.api.AdActivity",
            provider(19, """{"appid":"10001","inter_id":"slot-1"}"""))
        assertShownAndClosed("Bigo", "slot-1", told)
    }

    @Test
    fun pangle() {
        val told = showThrough("net.pangle", "com.bytedance.sdk.openadsdk.api.PAGAdActivity",
            provider(24, """{"appid":"8000000","inter_id":"980000"}"""))
        assertShownAndClosed("Pangle", "980000", told)
    }

    @Test
    fun aUnitWithoutFillLeavesTheWaterfallToTheNext() {
        // InMobi's placement ending in 404 has no fill; the load goes on to Pangle's unit.
        val told = showThrough("net.waterfall", "com.bytedance.sdk.openadsdk.api.PAGAdActivity",
            provider(10, """{"AccountID":"account-1","inter_id":"1000404"}"""),
            provider(24, """{"appid":"8000000","inter_id":"980001"}"""))
        assertShownAndClosed("Pangle", "980001", told)
    }

    /** What the MAX listener heard. */
    class Heard : MaxAdListener {
        val events = ArrayList<String>()
        override fun onAdLoaded(ad: MaxAd) { events.add("loaded") }
        override fun onAdDisplayed(ad: MaxAd) { events.add("displayed") }
        override fun onAdHidden(ad: MaxAd) { events.add("hidden") }
        override fun onAdClicked(ad: MaxAd) { events.add("clicked") }
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) { events.add("load failed ${error.code}") }
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) { events.add("display failed ${error.code}") }
    }

    @Test
    fun aMaxInterstitialOfTheBridgeAdapterShowsTheSdksOwnWaterfallAd() {
        val casId = "net.bridge"
        server.putSdkSettings(casId, """{"iEcpm":[3.0],"providers":[${provider(24, """{"appid":"8000000","inter_id":"980002"}""")}]}""")
        CAS.buildManager().withCasId(casId).withAdTypes(AdType.Interstitial).initialize(activity)
        assertTrue(Screens.await { logged("complete (4.1.0) for '$casId' from remote") })

        val heard = Heard()
        val max = MaxFullscreenAdImpl("CASBridgeMediationAdapter:1.0", MaxAdFormat.INTERSTITIAL, { activity },
            "Interstitial", null, activity)
        max.setListener(heard)
        max.setExtraParameter("cas_id", casId)
        max.loadAd()
        assertTrue(heard.events.toString(), Screens.await { heard.events.isNotEmpty() })
        assertEquals(listOf("loaded"), heard.events)
        max.showAd(null, null, activity)
        showAndClose(startedScreen(), "com.bytedance.sdk.openadsdk.api.PAGAdActivity")
        assertTrue(heard.events.toString(), Screens.await { heard.events.contains("hidden") })
        assertEquals(listOf("loaded", "displayed", "hidden"), heard.events)
    }
}
