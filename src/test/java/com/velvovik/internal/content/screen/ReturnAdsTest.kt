package com.velvovik.internal.content.screen

import ads.AdCallback
import ads.AdMetadata
import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import com.google.android.gms.ads.AdActivity
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.SdkTests.logged
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.internal.services.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdk.CAS

/** Return-to-app ads: the interstitial shown when the app comes back from the background. */
@RunWith(RobolectricTestRunner::class)
class ReturnAdsTest {
    private lateinit var server: StubServer
    private lateinit var controller: ActivityController<Activity>

    class Told : AdCallback {
        val events = ArrayList<String>()
        override fun onShown(ad: AdMetadata) { events.add("shown") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClosed() { events.add("closed") }
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        // The activities that earlier tests left started, and their screen ads, belong to their
        // applications.
        ServiceLocator.activityHelper.startedCount = 0
        ServiceLocator.activityHelper.adRefs.clear()
        ServiceLocator.activityHelper.suppressUntil = 0
        ScreenAdBase.lastInterstitialTime.set(0)
        ScreenAdBase.currentScreenAd = null
        controller = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A started manager of the id with a loaded interstitial. */
    private fun loaded(id: String): ScreenAdManager {
        server.putSdkSettings(id, """{"iEcpm":[2.0],"providers":[{"id":0,"label":"Direct","settings":"{\"inter_id\":\"ca-app-pub-1/$id\"}"}]}""")
        val manager = CAS.buildManager().withCasId(id).initialize(controller.get()) as ScreenAdManager
        assertTrue(Screens.await { logged("complete (4.1.0) for '$id' from remote") })
        manager.loadInterstitial()
        assertTrue(Screens.await { manager.isInterstitialReady })
        return manager
    }

    /** The app goes to the background and comes back; the ad activity started, if any. */
    private fun leaveAndReturn(): AdActivity? {
        controller.pause().stop()
        controller.restart().resume()
        Screens.settle(300)
        val intent = shadowOf(controller.get()).nextStartedActivity ?: return null
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
    }

    private fun close(ad: AdActivity) {
        val screen = ad.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        (screen.getChildAt(1) as Button).performClick()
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
