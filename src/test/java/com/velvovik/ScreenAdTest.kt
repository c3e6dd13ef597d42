package com.velvovik

import ads.AdCallback
import ads.AdMetadata
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.cleversolutions.ads.AdType
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests.logged
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.internal.mediation.ScreenAdManager
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdk.CAS

/**
 * What the SDK's ad tests share: the stand-in server, the app's screen, the SDK's screen-ad state reset before
 * each test, a manager started with given settings, and the full-screen ad's screen that a show starts.
 */
abstract class ScreenAdTest {
    lateinit var server: StubServer
    lateinit var screen: ActivityController<Activity>
    val activity: Activity get() = screen.get()

    /** What a show call's callback was told, in order. */
    class Told : AdCallback {
        val events = ArrayList<String>()
        override fun onShown(ad: AdMetadata) { events.add("shown ${ad.getSourceName()} ${ad.getSourceUnitId()}") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("reward") }
        override fun onClosed() { events.add("closed") }
    }

    /** What a MAX listener heard. */
    class Heard : MaxAdListener {
        val events = ArrayList<String>()
        override fun onAdLoaded(ad: MaxAd) { events.add("loaded") }
        override fun onAdDisplayed(ad: MaxAd) { events.add("displayed") }
        override fun onAdHidden(ad: MaxAd) { events.add("hidden") }
        override fun onAdClicked(ad: MaxAd) { events.add("clicked") }
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) { events.add("load failed ${error.code}") }
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) { events.add("display failed ${error.code}") }
    }

    @Before
    open fun setUp() {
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
    fun provider(id: Int, settings: String) =
        """{"id":$id,"label":"Unit","settings":"${settings.replace("\"", "\\\"")}"}"""

    /** A manager of [casId] started with [settings] from the stand-in server, for [types] if given. */
    fun startManager(casId: String, settings: String, types: Array<out AdType>? = null): ScreenAdManager {
        server.putSdkSettings(casId, settings)
        val builder = CAS.buildManager().withCasId(casId)
        types?.let { builder.withAdTypes(*it) }
        val manager = builder.initialize(activity) as ScreenAdManager
        assertTrue(Screens.await { logged("complete (4.1.0) for '$casId' from remote") })
        return manager
    }

    /**
     * The full-screen ad's screen that a show started (from the app's screen or, in a new task, the application),
     * opened from its intent over the app's screen.
     */
    @Suppress("UNCHECKED_CAST")
    fun startedScreen(): ActivityController<Activity> {
        var intent: Intent? = null
        assertTrue("no ad screen started", Screens.await {
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        })
        screen.pause()
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()
    }

    /** Closes the ad's screen [ad] with its "Close" button, back to the app's screen. */
    fun close(ad: ActivityController<Activity>) {
        closeButton(ad.get().window.decorView)!!.performClick()
        ad.pause()
        screen.resume()
        ad.stop().destroy()
    }

    /** A MAX ad of [format] named [name] whose unit names the bridge adapter, for the manager of [casId], loaded; [heard] hears it. */
    fun bridgeAd(format: MaxAdFormat, name: String, casId: String, heard: Heard) =
        MaxFullscreenAdImpl("CASBridgeMediationAdapter:1.0", format, { activity }, name, null, activity).apply {
            setListener(heard)
            setExtraParameter("cas_id", casId)
            loadAd()
            assertTrue("$casId: ${heard.events}", Screens.await { heard.events.isNotEmpty() })
        }

    /** Opens the started ad's screen, closes it and returns it. */
    fun showAndClose(): Activity = startedScreen().also { close(it) }.get()

    private fun closeButton(view: View): Button? = when (view) {
        is Button -> view.takeIf { it.text == "Close" }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { closeButton(view.getChildAt(it)) }
        else -> null
    }

    /** The texts shown in [view] and its descendants. */
    fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /**
     * A native ad of a new manager of [casId] with [provider], loaded through the SDK's native loader from
     * [source]'s [unit] and bound into the SDK's native view; returns the headline it shows.
     */
    fun nativeHeadline(casId: String, source: String, unit: String, provider: String, extra: String = ""): String {
        startManager(casId, """{$extra"nEcpm":[1.0],"providers":[$provider]}""", arrayOf(AdType.Native))
        val loaded = ArrayList<NativeAdContent>()
        val heard = ArrayList<String>()
        NativeAdLoader(activity, casId, object : NativeAdContentCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) {
                loaded.add(nativeAd); heard.add("loaded ${ad.getSourceName()} ${ad.getSourceUnitId()}")
            }
            override fun onNativeAdFailedToLoad(error: ads.AdError) { heard.add("failed ${error.message}") }
            override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
        }).load(activity, 0)
        assertTrue(Screens.await { heard.isNotEmpty() })
        assertEquals(listOf("loaded $source $unit"), heard)
        val view = CASNativeView(activity)
        view.renderer.applyAdSize(view, ads.AdSize.MEDIUM_RECTANGLE)
        activity.setContentView(view)
        view.renderer.bindContent(view, loaded.single())
        return view.headlineView!!.text.toString()
    }
}
