/*
 * Tests return interstitials. A test loads one through a manager and enables return ads, then
 * pauses, stops, restarts and resumes the screen. It then looks for an ad activity started by the
 * activity. Told records callbacks in order, so the tests check that a show reports shown then
 * closed. They also check that skipNextAppReturnAds lets exactly one return pass without an ad,
 * and that disableAppReturnAds leaves a loaded ad unshown. ServiceLocator.activityHelper persists
 * between tests, so its fields are reset first.
 */
package com.velvovik.internal.content.screen

import ads.AdCallback
import ads.AdMetadata
import android.app.Activity
import com.google.android.gms.ads.AdActivity
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.internal.services.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Return-to-app ads: the interstitial shown when the app comes back from the background. */
@RunWith(RobolectricTestRunner::class)
class ReturnAdsTest : ScreenAdTest() {
    /**
     * Records each AdCallback event as a string, with the message after "failed", so the tests
     * compare the whole sequence at once.
     */
    class Told : AdCallback {
        val events = ArrayList<String>()
        override fun onShown(ad: AdMetadata) { events.add("shown") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClosed() { events.add("closed") }
    }

    override fun setUp() {
        // The activities that earlier tests left started, and their screen ads, belong to their
        // applications.
        ServiceLocator.activityHelper.startedCount = 0
        ServiceLocator.activityHelper.adRefs.clear()
        ServiceLocator.activityHelper.suppressUntil = 0
        super.setUp()
    }

    /** A started manager of the id with a loaded interstitial. */
    private fun loaded(id: String): ScreenAdManager {
        val manager = startManager(id, """{"iEcpm":[2.0],"providers":[{"id":0,"label":"Direct","settings":"{\"inter_id\":\"ca-app-pub-1/$id\"}"}]}""")
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        return manager
    }

    /** The app goes to the background and comes back; the ad activity started, if any. */
    private fun leaveAndReturn(): ActivityController<Activity>? {
        screen.pause().stop()
        screen.restart().resume()
        Screens.settle(300)
        // Returns null when no activity was started during the round trip, which is how the tests
        // see that no ad was shown.
        shadowOf(activity).peekNextStartedActivity() ?: return null
        return startedScreen().also { assertEquals(AdActivity::class.java, it.get().javaClass) }
    }

    @Test
    fun withReturnAdsEnabledTheInterstitialShowsWhenTheAppComesBack() {
        val manager = loaded("return.id")
        val told = Told()
        manager.enableAppReturnAds(told)
        val ad = leaveAndReturn()!!
        assertTrue(Screens.await { told.events.contains("shown") })
        close(ad)
        assertTrue(Screens.await { told.events.contains("closed") })
        assertEquals(listOf("shown", "closed"), told.events)
    }

    @Test
    fun skipNextAppReturnAdsSkipsOneReturnAndDisableStopsThem() {
        val manager = loaded("skip.id")
        val told = Told()
        manager.enableAppReturnAds(told)
        manager.skipNextAppReturnAds()
        assertNull(leaveAndReturn())
        assertEquals(emptyList<String>(), told.events)
        val ad = leaveAndReturn()!!
        assertTrue(Screens.await { told.events.contains("shown") })
        close(ad)
        assertTrue(Screens.await { told.events.contains("closed") })

        // Disabled: a loaded ad, and no show on return.
        ServiceLocator.activityHelper.suppressUntil = 0
        ScreenAdBase.lastInterstitialTime.set(0)
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        manager.disableAppReturnAds()
        assertNull(leaveAndReturn())
        assertTrue(manager.isInterstitialReady)
    }
}
