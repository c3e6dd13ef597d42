package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.SdkTests.logged
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.internal.content.nativead.NativeAdLoader2
import com.velvovik.internal.mediation.AdapterInfo
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sdk.CAS

/** AppLovin's native ad: a MAX native ad of a "Core" unit, loaded through the SDK's native loader and bound into its native view. */
@RunWith(RobolectricTestRunner::class)
class AppLovinNativeTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        // AppLovin's adapter and SDK init once a process, collecting the Core placements of the settings they
        // start with: new ones init with this test's.
        AdapterInfo.MAX.adapter = null
        AppLovinAdManager.sdk = null
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aCoreUnitsNativeAdShowsInTheSdksNativeView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val casId = "net.applovin.native"
        val settings = """{"native_id":"0123456789abcdef"}""".replace("\"", "\\\"")
        server.putSdkSettings(casId, """{"applovin_app_id":"${"k".repeat(86)}","nEcpm":[1.0],""" +
                """"providers":[{"id":5,"label":"Core1","settings":"$settings"}]}""")
        CAS.buildManager().withCasId(casId).withAdTypes(AdType.Native).initialize(activity)
        Screens.await { logged("complete (4.1.0) for '$casId' from remote") }
        val heard = ArrayList<String>()
        var loaded: NativeAdContent? = null
        NativeAdLoader2(activity, casId, object : NativeAdContentCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) {
                loaded = nativeAd; heard.add("loaded ${ad.getSourceName()} ${ad.getSourceUnitId()}")
            }
            override fun onNativeAdFailedToLoad(error: ads.AdError) { heard.add("failed ${error.message}") }
            override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
        }).load(activity, 0)
        Screens.await { heard.isNotEmpty() }
        assertEquals(listOf("loaded AppLovin 0123456789abcdef"), heard)
        val view = CASNativeView(activity)
        view.renderer.applyAdSize(view, ads.AdSize.MEDIUM_RECTANGLE)
        activity.setContentView(view)
        view.renderer.bindContent(view, loaded!!)
        assertEquals("AppLovin native ad", view.headlineView!!.text.toString())
    }
}
