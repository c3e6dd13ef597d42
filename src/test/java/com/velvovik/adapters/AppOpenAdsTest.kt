package com.velvovik.adapters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAdFormat
import com.cleversolutions.ads.AdType
import com.ixvanor.allnewspapers.Screens
import com.ixvanor.stubserver.StubServer
import com.velvovik.SdkTests
import com.velvovik.SdkTests.logged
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
 * The SDK's app-open ads, which the program loads only as a network inside AppLovin's mediation: a MAX
 * app-open ad whose unit names the bridge adapter loads the app-open ad of the SDK's waterfall ("oEcpm",
 * "appopen_id") from each network whose adapter loads one, and shows it on the network's stand-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdsTest {
    private lateinit var server: StubServer
    private lateinit var screen: ActivityController<Activity>
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        server = StubServer.start()
        SdkTests.attachNewApplication()
        screen = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun provider(id: Int, settings: String) =
        """{"id":$id,"label":"Unit","settings":"${settings.replace("\"", "\\\"")}"}"""

    private fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    private fun closeButton(view: View): Button? = when (view) {
        is Button -> view.takeIf { it.text == "Close" }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { closeButton(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Starts a manager of [casId] with app-open [providers] scored in order, loads a MAX app-open ad of the
     * bridge adapter for it, shows it, checks that the started screen shows [unit], closes it and returns
     * what the MAX listener heard.
     */
    @Suppress("UNCHECKED_CAST")
    private fun maxAppOpen(casId: String, unit: String, vararg providers: String, extra: String = ""): List<String> {
        val scores = providers.indices.joinToString { (providers.size - it + 1).toString() }
        server.putSdkSettings(casId, """{$extra"oEcpm":[$scores],"providers":[${providers.joinToString()}]}""")
        CAS.buildManager().withCasId(casId).withAdTypes(AdType.AppOpen).initialize(activity)
        assertTrue(Screens.await { logged("complete (4.1.0) for '$casId' from remote") })

        val heard = NetworkAdsTest.Heard()
        val max = MaxFullscreenAdImpl("CASBridgeMediationAdapter:1.0", MaxAdFormat.APP_OPEN, { activity },
            "AppOpen", null, activity)
        max.setListener(heard)
        max.setExtraParameter("cas_id", casId)
        max.loadAd()
        assertTrue("$casId: ${heard.events}", Screens.await { heard.events.isNotEmpty() })
        max.showAd(null, null, activity)
        var intent: Intent? = null
        assertTrue("$casId: ${heard.events}", Screens.await {
            intent = shadowOf(activity).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        })
        screen.pause()
        val ad = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()
        val shown = texts(ad.get().window.decorView)
        assertTrue("$casId: $shown", shown.any { it.contains(unit) })
        closeButton(ad.get().window.decorView)!!.performClick()
        ad.pause()
        screen.resume()
        ad.stop().destroy()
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
