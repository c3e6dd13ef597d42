/*
 * Drives CASBannerView under Robolectric from settings to a rendered ad. Each test stores settings
 * for a CAS id on the server from ScreenAdTest, initializes a banner manager with them, and
 * attaches a banner to the activity. It then waits until the AdManagerAdView hosted as the
 * banner's first child holds an ad. The settings choose the unit shown and the refresh interval.
 * This lets the tests check the size attribute, a remote interval overriding a local one, and the
 * no-fill path.
 */
package com.velvovik.internal.content.banner

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.ixvanor.allnewspapers.R
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.SdkTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.CAS
import java.time.Duration

/** The SDK's banner view: its size attribute, its refresh and a unit without fill. */
@RunWith(RobolectricTestRunner::class)
class BannerViewTest : ScreenAdTest() {
    override fun setUp() {
        super.setUp()
        SdkTests.showWindow(activity)
    }

    /** Starts a manager whose settings give AdMob's banner [unit] and a remote refresh of [refresh] s. */
    private fun startManager(casId: String, unit: String, refresh: Int) {
        // The JSON gives a banner floor of 1.0 in bEcpm and the refresh in seconds. Its one
        // provider has id 0, and that provider's settings are themselves a JSON string, hence the
        // escaped quotes around banner_id.
        server.putSdkSettings(casId, """{"bEcpm":[1.0],"banner_refresh":$refresh,"providers":[{"id":0,"label":"Direct",""" +
                """"settings":"{\"banner_id\":\"$unit\"}"}]}""")
        CAS.buildManager().withCasId(casId).withAdTypes(AdType.Banner).initialize(activity)
    }

    /**
     * Null until the banner has added an AdManagerAdView as its first child; the as? cast lets
     * await keep polling without throwing.
     */
    private fun shownAd(banner: CASBannerView) = banner.getChildAt(0) as? AdManagerAdView

    private fun put(banner: CASBannerView): CASBannerView {
        // Replaces the whole content view each time, so a banner from an earlier step of the same
        // test is detached.
        activity.setContentView(FrameLayout(activity).apply { addView(banner) })
        return banner
    }

    @Test
    fun bannerSizeFiveInALayoutLoadsAMediumRectangle() {
        startManager("banner.size", "unit-size", 30)
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bannerSize, "mediumRectangle").build()
        val banner = put(CASBannerView(activity, attrs))
        assertEquals(ads.AdSize.MEDIUM_RECTANGLE, banner.size)
        banner.loadAd()
        assertTrue(Screens.await { shownAd(banner)?.childCount == 1 })
        val ad = shownAd(banner)!!.getChildAt(0) as TextView
        assertEquals("Test ad: unit-size", ad.text.toString())
        val density = activity.resources.displayMetrics.density
        // The medium rectangle is 300 by 250 dp, so at a density of 2.0 the ad's layout params
        // would be 600 by 500 pixels.
        assertEquals((300 * density).toInt(), ad.layoutParams.width)
        assertEquals((250 * density).toInt(), ad.layoutParams.height)
    }

    @Test
    fun theRemoteIntervalRefreshesTheBannerAndANoFillLeavesItEmpty() {
        startManager("banner.refresh", "unit-refresh", 10)
        val banner = put(CASBannerView(activity, "banner.refresh"))
        banner.refreshInterval = 5
        banner.loadAd()
        assertTrue(Screens.await { shownAd(banner)?.childCount == 1 })
        val first = shownAd(banner)
        // The remote configuration's 10 s win over the 5 s asked for here.
        assertEquals(10, banner.refreshInterval)
        // With the interval at 10 s, 7 s of looper time is not enough for a refresh, so the same
        // view must still be shown. The further 4 s bring the total to 11 s, past the interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertSame(first, shownAd(banner))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(Screens.await { shownAd(banner)?.let { it !== first && it.childCount == 1 } == true })

        // A unit without fill leaves its view empty and tells the view's listener.
        startManager("banner.nofill", "unit-nofill", 10)
        val failures = ArrayList<String?>()
        val empty = put(CASBannerView(activity, "banner.nofill"))
        empty.adListener = object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {}
            override fun onAdFailedToLoad(type: AdType, error: String?) { failures.add("$type: $error") }
        }
        empty.loadAd()
        assertTrue(Screens.await { failures.isNotEmpty() })
        assertEquals("Banner: No Fill", failures[0])
        assertEquals(0, empty.childCount)
    }
}
