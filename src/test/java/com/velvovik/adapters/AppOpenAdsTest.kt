package com.velvovik.adapters

import com.applovin.mediation.MaxAdFormat
import com.cleversolutions.ads.AdType
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's app-open ads, which the program loads only as a network inside AppLovin's mediation: a MAX
 * app-open ad whose unit names the bridge adapter loads the app-open ad of the SDK's waterfall ("oEcpm",
 * "appopen_id") from each network whose adapter loads one, and shows it on the network's stand-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdsTest : ScreenAdTest() {
    /**
     * Starts a manager of [casId] with app-open [providers] scored in order, loads a MAX app-open ad of the
     * bridge adapter for it, shows it, checks that the started screen shows [unit], closes it and returns
     * what the MAX listener heard.
     */
    private fun maxAppOpen(casId: String, unit: String, vararg providers: String, extra: String = ""): List<String> {
        val scores = providers.indices.joinToString { (providers.size - it + 1).toString() }
        startManager(casId, """{$extra"oEcpm":[$scores],"providers":[${providers.joinToString()}]}""", arrayOf(AdType.AppOpen))

        val heard = Heard()
        bridgeAd(MaxAdFormat.APP_OPEN, "AppOpen", casId, heard).showAd(null, null, activity)
        val ad = startedScreen()
        val shown = texts(ad.get().window.decorView)
        assertTrue("$casId: $shown", shown.any { it.contains(unit) })
        close(ad)
        assertTrue("$casId: ${heard.events}", Screens.await { heard.events.contains("hidden") })
        return heard.events
    }

    @Test
    fun aMaxAppOpenAdOfTheBridgeShowsEachNetworksAppOpenAd() {
        val appLovinKey = "\"applovin_app_id\":\"${"k".repeat(86)}\","
        for ((unit, provider, extra) in listOf(
            Triple("ca-app-pub-1/1", provider(0, """{"appopen_id":"ca-app-pub-1/1"}"""), ""),
            Triple("R-M-1-5", provider(15, """{"appopen_id":"R-M-1-5"}"""), ""),
            Triple("980006", provider(24, """{"appid":"8000000","appopen_id":"980006"}"""), ""),
            Triple("slot-5", provider(19, """{"appid":"10001","appopen_id":"slot-5"}"""), ""),
            // AppLovin's own ad of a zone: its "Core" units (MAX's) stay out of the waterfall that the bridge loads.
            Triple("max-open-unit01", provider(5, """{"appopen_id":"max-open-unit01"}"""), appLovinKey),
        )) {
            assertEquals(unit, listOf("loaded", "displayed", "hidden"), maxAppOpen("open.$unit", unit, provider, extra = extra))
        }
    }

    @Test
    fun anAppOpenUnitWithoutFillLeavesTheWaterfallToTheNext() {
        assertEquals(listOf("loaded", "displayed", "hidden"), maxAppOpen("open.waterfall", "980007",
            provider(15, """{"appopen_id":"R-M-nofill"}"""),
            provider(24, """{"appid":"8000000","appopen_id":"980007"}""")))
    }
}
