/*
 * Tests interstitial and rewarded ads through ScreenAdManager. Each test builds settings JSON
 * naming AdMob units and starts a manager for a fresh id. It loads and shows on the activity,
 * closes the started AdActivity, and then reads the callback's event list. Loads records load
 * outcomes through onAdLoadEvent. The cases cover a reward only after a full view, a show with
 * nothing loaded, a load while a screen ad is visible, a waterfall past a no-fill unit, the
 * interval from inter_delay, and turning a type off and on.
 */
package com.velvovik.internal.content.screen

import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.google.android.gms.ads.AdActivity
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.internal.mediation.ScreenAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's interstitial and rewarded ads, loaded and shown through the manager. */
@RunWith(RobolectricTestRunner::class)
class ScreenAdsTest : ScreenAdTest() {
    /**
     * Builds a provider entry with id 0 whose settings are a JSON string holding one key and unit
     * id, which is why the inner quotes are escaped.
     */
    private fun unit(label: String, key: String, id: String) =
        """{"id":0,"label":"$label","settings":"{\"$key\":\"$id\"}"}"""

    /** A started manager of the id, its settings put on the stand-in server. */
    private fun manager(id: String, settings: String, vararg types: AdType) = startManager(id, settings, types)

    /** The stand-in's ad activity that the show started, opened. */
    private fun adActivity() = startedScreen().also { assertEquals(AdActivity::class.java, it.get().javaClass) }

    @Test
    fun aRewardedAdLoadedAndShownThroughTheManagerReportsTheReward() {
        val manager = manager("rewarded.id", """{"rEcpm":[2.0],"providers":[${unit("Direct", "reward_id", "ca-app-pub-1/reward")}]}""")
        manager.loadRewardedAd()
        assertTrue(Screens.await { manager.isRewardedAdReady })
        val told = Told()
        manager.showRewardedAd(activity, told)
        close(adActivity())
        assertTrue(Screens.await { told.events.contains("closed") })
        assertEquals(listOf("shown AdMob ca-app-pub-1/reward", "reward", "closed"), told.events)
        assertFalse(manager.isFullscreenAdVisible)

        // The next ad, closed with Back before its end, earns nothing.
        manager.loadRewardedAd()
        assertTrue(Screens.await { manager.isRewardedAdReady })
        val early = Told()
        manager.showRewardedAd(activity, early)
        val ad = adActivity()
        // Leaves the ad with Back and then returns to the app's screen. The expected events
        // afterwards have no reward between shown and closed.
        ad.get().onBackPressed()
        ad.pause()
        screen.resume()
        assertTrue(Screens.await { early.events.contains("closed") })
        assertEquals(listOf("shown AdMob ca-app-pub-1/reward", "closed"), early.events)
    }

    /** What the manager's load event reports. */
    class Loads : AdLoadCallback {
        val events = ArrayList<String>()
        override fun onAdLoaded(type: AdType) { events.add("loaded $type") }
        override fun onAdFailedToLoad(type: AdType, error: String?) { events.add("failed $type: $error") }
    }

    /**
     * Gives the units descending floors in iEcpm, starting at 3. For two units iEcpm is [3, 2],
     * with Unit0 listed first. extra is spliced in raw before iEcpm, so it must end with a comma.
     */
    private fun interSettings(vararg units: String, extra: String = "") =
        """{$extra"iEcpm":[${units.indices.joinToString { (3 - it).toString() }}],"providers":[${
            units.mapIndexed { i, id -> unit("Unit$i", "inter_id", id) }.joinToString()}]}"""

    @Test
    fun aShowWithNoAdLoadedFailsToTheCallback() {
        val manager = manager("noad.id", interSettings("ca-app-pub-1/inter"))
        val told = Told()
        manager.showInterstitial(activity, told)
        manager.showRewardedAd(activity, told)
        Screens.settle(200)
        assertEquals(listOf("failed Ad not ready", "failed Ad not ready"), told.events)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aLoadWhileTheScreenAdIsShownFailsWithCode12() {
        val manager = manager("shown.id", interSettings("ca-app-pub-1/inter"))
        val loads = Loads()
        manager.onAdLoadEvent.add(loads)
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        val ad = adActivity()
        assertTrue(manager.isFullscreenAdVisible)
        manager.loadInterstitial()
        // Two events are expected: the first load's success and the failure of the load asked for
        // while the ad is visible.
        assertTrue(Screens.await { loads.events.size == 2 })
        // Code 12, with the load's own message.
        assertEquals(listOf("loaded Interstitial", "failed Interstitial: Ad load requested, but a screen ad is still being displayed"), loads.events)
        close(ad)
        assertTrue(Screens.await { told.events.contains("closed") })
    }

    @Test
    fun aUnitWithoutFillPassesTheLoadToTheNextAndAllFailingFailTheLoad() {
        val manager = manager("waterfall.id", interSettings("ca-app-pub-1/nofill", "ca-app-pub-1/second"))
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        // Google's ad of the second unit, priced at that unit's floor.
        assertEquals(0, manager.interstitialLoader.currentAd!!.sourceId)
        assertEquals(2.0, manager.interstitialLoader.currentAd!!.costPerMille, 0.0)
        val told = Told()
        manager.showInterstitial(activity, told)
        close(adActivity())
        assertTrue(Screens.await { told.events.contains("closed") })
        assertEquals("shown AdMob ca-app-pub-1/second", told.events.first())

        val failing = manager("nofill.id", interSettings("ca-app-pub-1/nofill", "ca-app-pub-2/nofill"))
        val loads = Loads()
        failing.onAdLoadEvent.add(loads)
        failing.loadInterstitial()
        assertTrue(Screens.await { loads.events.isNotEmpty() })
        // With every unit out of fill, only one failure is reported for the whole load, and
        // nothing is left ready.
        assertEquals(listOf("failed Interstitial: No Fill"), loads.events)
        assertFalse(failing.isInterstitialReady)
    }

    @Test
    fun theIntervalBetweenInterstitialsComesFromTheSettings() {
        val manager = manager("interval.id", interSettings("ca-app-pub-1/inter", extra = "\"inter_delay\":30,"))
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        val told = Told()
        manager.showInterstitial(activity, told)
        close(adActivity())
        assertTrue(Screens.await { told.events.contains("closed") })

        // Loaded again, the ad waits out the 30 s; a show meanwhile fails.
        manager.loadInterstitial()
        // currentAd, not isInterstitialReady, tells that the load finished, because readiness also
        // needs inter_delay to have elapsed since the close.
        assertTrue(Screens.await { manager.interstitialLoader.currentAd != null })
        assertFalse(manager.isInterstitialReady)
        val again = Told()
        manager.showInterstitial(activity, again)
        // Checked without waiting, so the interval failure must be reported during the
        // showInterstitial call itself.
        assertEquals(listOf("failed Interval between ads has not yet passed"), again.events)

        // Settings without an interval: ready at once after the same close.
        val free = manager("nointerval.id", interSettings("ca-app-pub-1/inter"))
        free.loadInterstitial()
        assertTrue(Screens.await { free.isInterstitialReady })
    }

    @Test
    fun disablingATypeStopsItsAutoLoadAndDestroysItsContent() {
        // Readiness is awaited without any loadInterstitial call, so the type passed to
        // startManager makes the manager load it on its own.
        val manager = manager("enabled.id", interSettings("ca-app-pub-1/inter"), AdType.Interstitial)
        assertTrue(Screens.await { manager.isInterstitialReady })
        manager.setEnabled(AdType.Interstitial, false)
        assertFalse(manager.isEnabled(AdType.Interstitial))
        assertFalse(manager.isInterstitialReady)
        assertNull(manager.interstitialLoader.currentAd)
        // Half a second of looper time shows that auto-load does not bring the ad back while the
        // type is off.
        Screens.settle(500)
        assertNull(manager.interstitialLoader.currentAd)

        manager.setEnabled(AdType.Interstitial, true)
        // Turning the type back on is enough for it to load again, with no explicit
        // loadInterstitial.
        assertTrue(Screens.await { manager.isInterstitialReady })
    }
}
