/*
 * Tests native ads from settings to screen. load starts a manager whose settings name a native
 * unit, runs NativeAdLoader once, and returns a Told that holds either a loaded ad or a failure.
 * nativeView puts a CASNativeView with the medium rectangle template on screen. The renderer's
 * bindContent then fills the view's asset views from a loaded NativeAdContent, and the tests
 * compare them with text built from the unit id. Clicks and impressions are read from Told's lists
 * and from a counter in the content's impression listener.
 */
package com.velvovik.internal.content.nativead

import ads.AdError
import ads.AdSize
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdType
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixvanor.allnewspapers.Screens
import com.velvovik.ScreenAdTest
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's native ads: loaded through the manager's settings, bound into a CASNativeView. */
@RunWith(RobolectricTestRunner::class)
class NativeAdsTest : ScreenAdTest() {
    /** What a native loader's callback was told. */
    class Told : NativeAdContentCallback {
        /**
         * Each callback appends to its own list, so a test can check both how often it was called
         * and with which object. load makes a new Told for every load, so lists from different
         * loads never mix.
         */
        val loaded = ArrayList<NativeAdContent>()
        val failed = ArrayList<AdError>()
        val clicked = ArrayList<NativeAdContent>()
        override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) { loaded.add(nativeAd) }
        override fun onNativeAdFailedToLoad(error: AdError) { failed.add(error) }
        override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) { clicked.add(nativeAd) }
    }

    /** Starts a manager whose settings give AdMob's native [unit] a score, and loads one ad with it. */
    private fun load(casId: String, unit: String): Told {
        startManager(casId, """{"nEcpm":[1.0],"providers":[{"id":0,"label":"Direct",""" +
                """"settings":"{\"native_id\":\"$unit\"}"}]}""", arrayOf(AdType.Native))
        val told = Told()
        NativeAdLoader(activity, casId, told).load(activity, 0)
        // Waits for either outcome, so a no-fill unit returns a Told with only failed filled
        // instead of timing out here.
        assertTrue(Screens.await { told.loaded.isNotEmpty() || told.failed.isNotEmpty() })
        return told
    }

    /** A CASNativeView on screen with the SDK's medium rectangle template. */
    private fun nativeView(): CASNativeView {
        val view = CASNativeView(activity)
        view.renderer.applyAdSize(view, AdSize.MEDIUM_RECTANGLE)
        activity.setContentView(view)
        return view
    }

    /**
     * Walks the view tree recursively. A NativeAdView is returned without searching inside it, so
     * a NativeAdView nested in another would not be counted.
     */
    private fun nativeAdViews(view: View): List<NativeAdView> = when (view) {
        is NativeAdView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { nativeAdViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aLoadedNativeAdShowsItsAssetsAndReportsTheClickAndOneImpression() {
        val told = load("native.show", "unit-show")
        val content = told.loaded.single()
        var impressions = 0
        // Registered before the view is bound, so no impression reported once the ad is on screen
        // can be missed.
        content.setOnImpressionListener { impressions++ }
        val view = nativeView()
        view.renderer.bindContent(view, content)

        assertEquals("Test ad: unit-show", view.headlineView!!.text.toString())
        assertEquals("A plain native ad of unit unit-show.", view.bodyView!!.text.toString())
        assertEquals("Open unit-show", view.callToActionView!!.text.toString())
        assertEquals(View.VISIBLE, view.iconView!!.visibility)
        assertEquals(View.GONE, view.advertiserView!!.visibility)
        assertTrue(Screens.await { impressions == 1 })

        view.callToActionView!!.performClick()
        assertTrue(Screens.await { told.clicked.isNotEmpty() })
        assertSame(content, told.clicked.single())
        // Binding the same ad again does not report a second impression.
        view.renderer.bindContent(view, content)
        // Gives a second impression time to arrive before the count is checked; await would pass
        // at once, since impressions is already 1.
        Screens.settle(200)
        assertEquals(1, impressions)
        content.destroy()
    }

    @Test
    fun aUnitWithoutFillFailsAndASecondAdReplacesTheFirst() {
        // Each load uses its own CAS id, so each starts a separate manager with its own settings.
        val empty = load("native.nofill", "unit-nofill")
        assertTrue(empty.loaded.isEmpty())
        assertEquals(AdError.NO_FILL.code, empty.failed.single().code)

        val first = load("native.first", "unit-first").loaded.single()
        val secondTold = load("native.second", "unit-second")
        val second = secondTold.loaded.single()
        val view = nativeView()
        view.renderer.bindContent(view, first)
        assertEquals("Test ad: unit-first", view.headlineView!!.text.toString())

        view.renderer.bindContent(view, second)
        assertEquals("Test ad: unit-second", view.headlineView!!.text.toString())
        assertEquals("Open unit-second", view.callToActionView!!.text.toString())
        // One network view holds the assets, and a click goes to the second ad only.
        assertEquals(1, nativeAdViews(view).size)
        view.callToActionView!!.performClick()
        assertTrue(Screens.await { secondTold.clicked.isNotEmpty() })
        assertSame(second, secondTold.clicked.single())
        first.destroy()
        second.destroy()
    }
}
