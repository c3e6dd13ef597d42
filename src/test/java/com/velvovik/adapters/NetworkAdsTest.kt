/*
 * Checks, network by network, that ads loaded through a manager's waterfall reach the app and
 * close. start builds a manager whose settings give each provider a falling score. shownThrough
 * waits for an interstitial or loads a rewarded ad, shows it, closes the activity it started and
 * returns what the Told callback heard. assertBannerShows puts a CASBannerView on the activity and
 * waits for the network's label. AppLovin and Chartboost run every format on one manager in one
 * test, while the other networks split interstitials from rewarded ads and banners across managers
 * with different ids.
 */
package com.velvovik.adapters

import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.SdkTests
import com.velvovik.internal.mediation.ScreenAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each network's interstitial loaded and shown through the manager's waterfall, on its stand-in's screen;
 * its rewarded ad (the callback hears the reward) and its banner in the SDK's banner view where its adapter
 * serves them. Mintegral (23) is left out: it only bids, and shows only a won bid's ad (ClientBiddingTest).
 */
@RunWith(RobolectricTestRunner::class)
class NetworkAdsTest : ScreenAdTest() {
    /** Starts a manager of [casId] for [types] with [providers] scored in order for banner, interstitial and rewarded. */
    private fun start(casId: String, types: Array<AdType>, providers: Array<out String>, extra: String = ""): ScreenAdManager {
        // Scores start at size + 1 and fall by one per provider, so two providers get "3, 2" and
        // one gets "2"; the first provider always has the highest score.
        val scores = providers.indices.joinToString { (providers.size - it + 1).toString() }
        // The same scores go to the banner, interstitial and rewarded lists. extra is spliced in
        // before them, so it must end with a comma, as the applovin_app_id entries passed here do.
        return startManager(casId, """{$extra"bEcpm":[$scores],"iEcpm":[$scores],"rEcpm":[$scores],""" +
                """"providers":[${providers.joinToString()}]}""", types)
    }

    /**
     * Waits for the interstitial (or loads the [rewarded] ad) of [manager], shows it, closes the stand-in's
     * [screenClass] and returns what the callback heard.
     */
    private fun shownThrough(manager: ScreenAdManager, screenClass: String?, rewarded: Boolean = false): Told {
        // Only rewarded ads are loaded here. The interstitial branch makes no load call and only
        // waits, so it relies on a manager started with Interstitial among its types to load one
        // on its own.
        if (rewarded) manager.loadRewardedAd()
        assertTrue("not ready", Screens.await { if (rewarded) manager.isRewardedAdReady else manager.isInterstitialReady })
        val told = Told()
        // The same Told collects every event of this show; callers compare its whole list, so an
        // event heard twice or out of order fails them.
        if (rewarded) manager.showRewardedAd(activity, told) else manager.showInterstitial(activity, told)
        // showAndClose returns the activity the ad started. A null screenClass skips the class
        // check, as the no-fill test does, because there the class is not compared.
        val shown = showAndClose()
        screenClass?.let { assertEquals(it, shown.javaClass.name) }
        // "closed" can arrive after the screen has gone, so it is awaited rather than read at
        // once.
        assertTrue(told.events.toString(), Screens.await { told.events.contains("closed") })
        // Settling after "closed" lets a late extra event still reach told before the callers'
        // exact list comparisons.
        Screens.settle(100)
        return told
    }

    /** An interstitial of a new manager of [casId] with [providers], shown and closed on the stand-in's [screenClass]. */
    private fun showThrough(casId: String, screenClass: String, vararg providers: String, extra: String = ""): Told =
        shownThrough(start(casId, arrayOf(AdType.Interstitial), providers, extra), screenClass)

    /**
     * Exactly two events, in this order and with no reward; for example, Pangle's unit 980000 must
     * give "shown Pangle 980000" and then "closed".
     */
    private fun assertShownAndClosed(source: String, unit: String, told: Told) =
        assertEquals(listOf("shown $source $unit", "closed"), told.events)

    /** Loads a banner of [casId] in the SDK's banner view on the app's screen and waits for the stand-in's [label]. */
    private fun assertBannerShows(casId: String, label: String) {
        // Runs before the banner is attached and loaded, so the banner's views see a visible
        // window from the start.
        SdkTests.showWindow(activity)
        val banner = CASBannerView(activity, casId)
        // The banner becomes the only child of a new content view, which replaces whatever the
        // activity showed before.
        activity.setContentView(FrameLayout(activity).apply { addView(banner) })
        banner.loadAd()
        // Texts are compared by prefix after newlines become spaces, so a label broken over lines
        // still matches. The failure message lists every text found in the banner.
        assertTrue("$casId: ${texts(banner)}", Screens.await { texts(banner).any { it.replace("\n", " ").startsWith(label) } })
    }

    /** A rewarded ad of [manager] of [casId], rewarding and closed, and a banner showing the stand-in's [bannerLabel]. */
    private fun assertRewardedAndBanner(manager: ScreenAdManager, casId: String, screenClass: String, source: String,
                                        unit: String, bannerLabel: String) {
        // A rewarded ad must give "reward" between its show and its close.
        assertEquals(listOf("shown $source $unit", "reward", "closed"), shownThrough(manager, screenClass, true).events)
        // The banner runs after the rewarded ad, on the same manager id, so both formats share one
        // application.
        assertBannerShows(casId, bannerLabel)
    }

    /**
     * Starts a manager for Banner and Rewarded only, then runs both checks. The net2 tests use it
     * with ids of their own, so they never reuse an interstitial test's manager.
     */
    private fun rewardedAndBanner(casId: String, screenClass: String, source: String, unit: String, bannerLabel: String,
                                  vararg providers: String) = assertRewardedAndBanner(
        start(casId, arrayOf(AdType.Banner, AdType.Rewarded), providers), casId, screenClass, source, unit, bannerLabel)

    /*
     * AppLovin's and Chartboost's stand-ins keep the context of their first start for the whole process,
     * as a one-application process does; each test gets a new application, so each of these networks
     * has all the formats it shows in one test.
     */

    @Test
    fun appLovin() {
        // The interstitial and the rewarded ad are both expected on this one activity class.
        val screenClass = "com.applovin.adview.AppLovinFullscreenActivity"
        // One manager serves all three formats for AppLovin, and extra adds the applovin_app_id
        // entry ahead of the scores.
        val manager = start("net.applovin", arrayOf(AdType.Interstitial, AdType.Rewarded, AdType.Banner),
            arrayOf(provider(5, """{"inter_id":"max-inter-unit01","reward_id":"max-reward-unit1","banner_id":"max-banner-unit1"}""")),
            extra = "\"applovin_app_id\":\"${"k".repeat(86)}\",")
        // The interstitial comes first; the rewarded ad and the banner then reuse the same
        // manager.
        assertShownAndClosed("AppLovin", "max-inter-unit01", shownThrough(manager, screenClass))
        assertRewardedAndBanner(manager, "net.applovin", screenClass, "AppLovin", "max-reward-unit1",
            "AppLovin banner 320x50: max-banner-unit1")
    }

    @Test
    fun chartboost() {
        val screenClass = "com.chartboost.sdk.ChartboostAdActivity"
        // Chartboost's one provider carries all three unit ids, and Default is its interstitial
        // unit.
        val manager = start("net.chartboost", arrayOf(AdType.Interstitial, AdType.Rewarded, AdType.Banner),
            arrayOf(provider(3, """{"appid":"cb-app:cb-signature","inter_id":"Default","reward_id":"Rewarded","banner_id":"Banner"}""")))
        assertShownAndClosed("Chartboost", "Default", shownThrough(manager, screenClass))
        assertRewardedAndBanner(manager, "net.chartboost", screenClass, "Chartboost", "Rewarded", "Chartboost banner Banner")
    }

    @Test
    fun unity() {
        // Each single-network test passes one provider id with its settings and checks the
        // activity class that the network's show starts.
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

    /**
     * Unity's banner label is checked by its prefix "Unity Ads: Banner_Android".
     */
    @Test
    fun unityRewardedAndBanner() = rewardedAndBanner("net2.unity", "com.unity3d.ads.UnityAdsActivity",
        "UnityAds", "Rewarded_Android", "Unity Ads: Banner_Android",
        provider(4, """{"GameID":"1234567","reward_id":"Rewarded_Android","banner_id":"Banner_Android"}"""))

    @Test
    fun inMobiRewardedAndBanner() = rewardedAndBanner("net2.inmobi", "com.inmobi.ads.rendering.InMobiAdActivity",
        "InMobi", "1000002", "InMobi banner 1000003",
        provider(10, """{"AccountID":"account-1","reward_id":"1000002","banner_id":"1000003"}"""))

    @Test
    fun dtExchangeRewardedAndBanner() = rewardedAndBanner("net2.dtexchange",
        "com.fyber.inneractive.sdk.external.InneractiveFullscreenAdActivity", "DTExchange", "spot-2", "DT Exchange banner spot-3",
        provider(11, """{"appid":"dt-app","reward_id":"spot-2","banner_id":"spot-3"}"""))

    @Test
    fun ironSourceRewardedAndBanner() = rewardedAndBanner("net2.ironsource", "com.ironsource.mediationsdk.IronSourceAdActivity",
        "IronSource", "1", "ironSource banner 2",
        provider(14, """{"appid":"is-key","reward_id":"1","banner_id":"2"}"""))

    @Test
    fun bigoRewardedAndBanner() = rewardedAndBanner("net2.bigo", "sg.bigo.ads.api.AdActivity",
        "Bigo", "slot-2", "Bigo banner 320x50: slot-3",
        provider(19, """{"appid":"10001","reward_id":"slot-2","banner_id":"slot-3"}"""))

    @Test
    fun pangleRewardedAndBanner() = rewardedAndBanner("net2.pangle", "com.bytedance.sdk.openadsdk.api.PAGAdActivity",
        "Pangle", "980003", "Pangle banner 320x50: 980004",
        provider(24, """{"appid":"8000000","reward_id":"980003","banner_id":"980004"}"""))

    @Test
    fun yandexBanner() {
        // The manager is started with the same id the banner view is given, and with Banner as its
        // only type.
        start("net2.yandex", arrayOf(AdType.Banner), arrayOf(provider(15, """{"banner_id":"R-M-1-3"}""")))
        assertBannerShows("net2.yandex", "Yandex: R-M-1-3")
    }

    @Test
    fun bigoNative() {
        // Native ads are only checked for a non-blank headline; the failure message is the
        // headline itself.
        val headline = nativeHeadline("net2.bigo.native", "Bigo", "slot-4", provider(19, """{"appid":"10001","native_id":"slot-4"}"""))
        assertTrue(headline, headline.isNotBlank())
    }

    @Test
    fun pangleNative() {
        val headline = nativeHeadline("net2.pangle.native", "Pangle", "980005", provider(24, """{"appid":"8000000","native_id":"980005"}"""))
        assertTrue(headline, headline.isNotBlank())
    }

    @Test
    fun yandexNative() {
        val headline = nativeHeadline("net2.yandex.native", "Yandex", "R-M-1-4", provider(15, """{"native_id":"R-M-1-4"}"""))
        assertTrue(headline, headline.isNotBlank())
    }

    @Test
    fun eachNetworksUnitWithoutFillLeavesTheWaterfallToTheNext() {
        // Each network's no-fill unit (InMobi's: a placement ending in 404), then a Google unit that shows.
        val noFills = listOf(5 to """{"inter_id":"max-nofill-unit1"}""", 3 to """{"appid":"cb-app:cb-signature","inter_id":"nofill"}""",
            4 to """{"GameID":"1234567","inter_id":"nofill"}""", 10 to """{"AccountID":"account-1","inter_id":"1000404"}""",
            11 to """{"appid":"dt-app","inter_id":"nofill"}""", 14 to """{"appid":"is-key","inter_id":"nofill"}""",
            15 to """{"inter_id":"R-M-nofill"}""", 19 to """{"appid":"10001","inter_id":"nofill"}""",
            24 to """{"appid":"8000000","inter_id":"nofill"}""")
        // Each pair is a provider id with settings for a unit that gets no fill, and each run gets
        // a fresh manager id such as "net.nofill.24".
        for ((id, settings) in noFills) {
            // The no-fill provider comes first and so has the higher score (3 against 2); Google's
            // unit (id 0) is second and must be the ad shown.
            val providers = arrayOf(provider(id, settings), provider(0, """{"inter_id":"ca-app-pub-1/inter"}"""))
            // The applovin_app_id entry goes into every run's settings, whichever network is
            // first.
            val manager = start("net.nofill.$id", arrayOf(AdType.Interstitial), providers, "\"applovin_app_id\":\"${"k".repeat(86)}\",")
            // The events must name AdMob's unit, which shows that the first network gave way; a
            // null screenClass skips the class check.
            assertShownAndClosed("AdMob", "ca-app-pub-1/inter", shownThrough(manager, null))
        }
    }

    @Test
    fun aMaxInterstitialOfTheBridgeAdapterShowsTheSdksOwnWaterfallAd() {
        // This manager's only type is AppOpen, yet its settings hold an interstitial waterfall
        // with one Pangle unit for the bridge to load.
        val casId = "net.bridge"
        // The app of this manager loads no interstitial of its own: MAX's bridge is the one that asks.
        startManager(casId, """{"iEcpm":[3.0],"providers":[${provider(24, """{"appid":"8000000","inter_id":"980002"}""")}]}""",
            arrayOf(AdType.AppOpen))

        val heard = Heard()
        val max = bridgeAd(MaxAdFormat.INTERSTITIAL, "Interstitial", casId, heard)
        // "loaded" is heard before any show, so the bridge has already loaded the SDK's
        // interstitial by the time bridgeAd returns.
        assertEquals(listOf("loaded"), heard.events)
        max.showAd(null, null, activity)
        // The screen that opens is Pangle's, the only provider in the settings.
        assertEquals("com.bytedance.sdk.openadsdk.api.PAGAdActivity", showAndClose().javaClass.name)
        // "hidden" may arrive after the screen closes, so it is awaited before the full list is
        // compared.
        assertTrue(heard.events.toString(), Screens.await { heard.events.contains("hidden") })
        assertEquals(listOf("loaded", "displayed", "hidden"), heard.events)
    }
}
