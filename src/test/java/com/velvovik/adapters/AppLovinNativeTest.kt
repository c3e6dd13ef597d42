package com.velvovik.adapters

import com.velvovik.ScreenAdTest
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.internal.mediation.AdapterInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppLovin's native ad: a MAX native ad of a "Core" unit, loaded through the SDK's native loader and bound into its native view. */
@RunWith(RobolectricTestRunner::class)
class AppLovinNativeTest : ScreenAdTest() {
    override fun setUp() {
        super.setUp()
        // AppLovin's adapter and SDK init once a process, collecting the Core placements of the settings they
        // start with: new ones init with this test's.
        AdapterInfo.MAX.adapter = null
        AppLovinAdManager.sdk = null
    }

    @Test
    fun aCoreUnitsNativeAdShowsInTheSdksNativeView() {
        val settings = """{"native_id":"0123456789abcdef"}""".replace("\"", "\\\"")
        assertEquals("AppLovin native ad", nativeHeadline("net.applovin.native", "AppLovin", "0123456789abcdef",
            """{"id":5,"label":"Core1","settings":"$settings"}""", extra = "\"applovin_app_id\":\"${"k".repeat(86)}\","))
    }
}
