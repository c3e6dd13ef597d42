/*
 * Drives the list screen with the CAS and CASINTERSTITIAL switches written into the "remoteconfig"
 * preferences before the activity starts, then taps the first row. When an interstitial is ready,
 * the tap starts the ad activity instead of the page. A wrapping listener records what the app's
 * callback is told, and closing the ad must then open the page with the row's URL. Without the
 * switch, or without a ready ad, the page opens at once. Setup resets the static last-interstitial
 * time and current ad, and teardown forgets the SDK manager, so each test starts with no ad state.
 */
package com.ixvanor.allnewspapers.views

import ads.AdCallback
import ads.AdMetadata
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.cleversolutions.ads.AdType
import com.google.android.gms.ads.AdActivity
import com.ixvanor.allnewspapers.R
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.internal.services.ServiceLocator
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
import sdk.CAS

/** The app's interstitial (ConfigList.CASINTERSTITIAL): shown on a row tap before the page opens. */
@RunWith(RobolectricTestRunner::class)
class AppInterstitialTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        // The SDK attaches the application on its first start; later starts of the app's manager
        // find it started, so this test's application is attached here.
        ServiceLocator.contextService.applicationOrNull = RuntimeEnvironment.getApplication()
        // Both values are static and survive between tests. Zeroing the last show time keeps an
        // interval from blocking the show, and clearing the current ad removes any leftover one.
        ScreenAdBase.lastInterstitialTime.set(0)
        ScreenAdBase.currentScreenAd = null
    }

    @After
    fun tearDown() {
        server.stop()
        // The manager is kept per application id, so forgetting it lets the next test's start
        // build a fresh one.
        SdkTests.forgetManager(com.ixvanor.allnewspapers.BuildConfig.APPLICATION_ID)
    }

    private fun start(vararg switches: String): ListNewsPapers {
        // The switches are committed synchronously before the activity is built, so its startup
        // reads them. Only true values are written; every other switch keeps its default.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("remoteconfig", 0).edit()
        switches.forEach { prefs.putBoolean(it, true) }
        prefs.commit()
        val activity = Robolectric.buildActivity(ListNewsPapers::class.java).setup().get()
        // Rows arrive asynchronously, and tapping before the adapter has items would find no view
        // holder.
        assertTrue(Screens.await { activity.itemAdapter.adapterItems.isNotEmpty() })
        return activity
    }

    private fun tapRow(activity: ListNewsPapers) {
        val list = activity.contentBinding.rvNewslist
        // Robolectric does not lay out the list by itself, so it is measured and laid out by hand
        // to create the view holder for position 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.news_name)!!.parent as View).performClick()
    }

    @Test
    fun aRowTapShowsTheInterstitialAndItsCloseOpensThePage() {
        val activity = start("CAS", "CASINTERSTITIAL")
        // The tap shows an ad only if one is already loaded, so the test waits for readiness
        // first.
        assertTrue(Screens.await { CAS.manager?.isInterstitialReady == true })
        val loader = (CAS.manager as ScreenAdManager).interstitialLoader
        tapRow(activity)

        // What the app's callback is told, recorded on its way to it.
        val told = ArrayList<String>()
        // The app's own listener is kept, and the wrapper forwards each event to it after
        // recording it. The app's behaviour is unchanged, while the order of events becomes
        // visible. The wrapper is set before the ad activity is built, which is where "shown" is
        // awaited.
        val appCallback = loader.getAdListener()!!
        loader.setAdListener(object : AdCallback {
            override fun onShown(ad: AdMetadata) { told.add("shown"); appCallback.onShown(ad) }
            override fun onShowFailed(message: String) { told.add("failed"); appCallback.onShowFailed(message) }
            override fun onClicked() { told.add("clicked"); appCallback.onClicked() }
            override fun onComplete() { told.add("reward"); appCallback.onComplete() }
            override fun onClosed() { told.add("closed"); appCallback.onClosed() }
        })
        // The tap started the ad's activity, not the page.
        val adIntent = shadowOf(activity).nextStartedActivity
        assertEquals(AdActivity::class.java.name, adIntent.component!!.className)
        val ad = Robolectric.buildActivity(AdActivity::class.java, adIntent).setup().get()
        assertTrue(Screens.await { told.contains("shown") })
        // No page has started while the ad is on screen; the page waits for the close.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // The close button is taken as the second child of the ad screen's root frame, so this
        // relies on that layout.
        val screen = ad.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        (screen.getChildAt(1) as Button).performClick()
        assertTrue(Screens.await { told.contains("closed") })
        // Exactly "shown" then "closed" is expected: no click, reward or failure is reported along
        // the way.
        assertEquals(listOf("shown", "closed"), told)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(ShowPageViewActivity::class.java.name, page.component!!.className)
        // The page receives the URL of the tapped row, adapter item 0.
        assertEquals(activity.itemAdapter.getAdapterItem(0).url, page.getStringExtra("urlToLoad"))
        // The manager loads the next ad by itself (its interval, from the settings, then applies).
        assertTrue(Screens.await { loader.currentAd != null && !loader.loading })
    }

    @Test
    fun withoutAReadyAdOrWithoutTheSwitchTheRowOpensThePageAtOnce() {
        // CASINTERSTITIAL off: no interstitial.
        val activity = start("CAS")
        // With only CAS on, the tap opens the page directly, with no ad activity before it.
        tapRow(activity)
        assertEquals(ShowPageViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // CASINTERSTITIAL on, but no ad ready.
        val other = start("CAS", "CASINTERSTITIAL")
        (CAS.manager as ScreenAdManager).setEnabled(AdType.Interstitial, false)
        // Interstitials are disabled on the manager, so none is ready and the tap falls back to
        // opening the page straight away.
        tapRow(other)
        assertEquals(ShowPageViewActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }
}
