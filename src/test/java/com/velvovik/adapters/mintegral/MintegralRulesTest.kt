/*
 * Tests the Mintegral adapter's rules. It checks how toError reads a failure message into an
 * AdError and how MintegralBidAd sends its floor, reports a bid, drops it on loss and ignores
 * callbacks once it has failed. It also checks which ad type MintegralAdapter returns for a
 * content or a bid request, and that the adapter's raw resource id matches the app's generated
 * one. Requests are reflective proxies that log each call with its arguments and answer by method
 * name, and failures extracts the AdError codes passed to onFailure, in order. Bid loads finish on
 * the main looper, which is idled before checks, and the default locale is restored after each
 * test.
 */
package com.velvovik.adapters.mintegral

import ads.AdError
import android.os.Looper
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.sdk.AdFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.Locale

/** The Mintegral folder's rules: error mapping, the bid floor, loss and late callbacks, the pinned raw id. */
@RunWith(RobolectricTestRunner::class)
class MintegralRulesTest {

    /**
     * The default locale is captured when the test instance is built, so restoreLocale can undo
     * the Locale.GERMANY set by the floor test.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /** A fake request of the given interfaces that records calls by name and answers from the map. */
    private fun fake(calls: MutableList<Pair<String, Array<Any?>>>, answers: Map<String, Any?>,
                     vararg types: Class<*>): Any =
        Proxy.newProxyInstance(javaClass.classLoader, types) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "fake request"
                else -> {
                    // The proxy may implement several interfaces at once, as the bid content
                    // request below does. Each non-Object call is logged and answered from answers
                    // by name only.
                    calls.add(method.name to (args ?: emptyArray()))
                    answers[method.name]
                }
            }
        }

    /**
     * An interstitial bid request whose floor is read through getFloor and whose context is the
     * Robolectric application.
     */
    private fun bidRequest(calls: MutableList<Pair<String, Array<Any?>>>, unitId: String, floor: Double) =
        fake(calls, mapOf("getUnitId" to unitId, "getFloor" to floor, "getFormat" to AdFormat.INTERSTITIAL,
            "getContext" to RuntimeEnvironment.getApplication()), MediationAdBidRequest::class.java) as MediationAdBidRequest

    private fun failures(calls: List<Pair<String, Array<Any?>>>) =
        calls.filter { it.first == "onFailure" }.map { (it.second[0] as AdError).code }

    @Test
    fun failureMessagesMapToErrors() {
        assertEquals(3, (null as String?).toError().code)
        assertEquals(3, "No fill".toError().code)
        // Both "No fill" and "no ads available" are expected under code 3, like the null message
        // above.
        assertEquals(3, "no ads available".toError().code)
        assertEquals(8, "Request timeout".toError().code)
        assertEquals(9, "Network error".toError().code)
        // An unrecognized message gives code 0 and is kept as the error's message.
        val other = "bad unit".toError()
        assertEquals(0, other.code)
        assertEquals("bad unit", other.message)
    }

    @Test
    fun floorIsSentWithTwoDecimalsOnAnyLocaleAndLossDropsTheBid() {
        // German formatting uses a decimal comma, yet the floor 1.234 is expected to go out with
        // two decimals, so costPerMille reads 1.23 at revenue precision 1.
        Locale.setDefault(Locale.GERMANY)
        val calls = mutableListOf<Pair<String, Array<Any?>>>()
        val ad = MintegralBidAd(AdFormat.INTERSTITIAL, "unit-1", "placement-1")
        ad.loadAd(bidRequest(calls, "unit-1", 1.234))
        shadowOf(Looper.getMainLooper()).idle()
        // The stand-in bids at the floor it was sent.
        assertEquals(1.23, ad.costPerMille, 0.0)
        assertEquals(1, ad.revenuePrecision)
        assertNotNull(ad.getBidResponse())
        // A loss notice clears the bid, so getBidResponse is null afterwards.
        ad.noticeLoss(1, 2.0, 5)
        assertNull(ad.getBidResponse())
    }

    @Test
    fun noFillFailsOnceAndLateCallbacksAreIgnored() {
        val calls = mutableListOf<Pair<String, Array<Any?>>>()
        val ad = MintegralBidAd(AdFormat.INTERSTITIAL, "unit-nofill", "placement-1")
        ad.loadAd(bidRequest(calls, "unit-nofill", 0.0))
        shadowOf(Looper.getMainLooper()).idle()
        // Unit "unit-nofill" fails once with code 3. The later onSuccessed and onFailed calls add
        // no failures and leave no bid response.
        assertEquals(listOf(3), failures(calls))
        ad.onSuccessed(BidResponsed("2.0", "late"))
        ad.onFailed("late")
        assertEquals(listOf(3), failures(calls))
        assertNull(ad.getBidResponse())
    }

    @Test
    fun adapterBidsForEachFormatButNativeAndLoadsTheWonBidsContent() {
        val calls = mutableListOf<Pair<String, Array<Any?>>>()
        val adapter = MintegralAdapter()
        // supportBidding is a bit mask of formats, and the NATIVE bit is expected to be clear.
        assertEquals(0, adapter.supportBidding() and AdFormat.NATIVE.bit)
        val content = fake(calls, mapOf("getUnitId" to "unit-1", "getFormat" to AdFormat.INTERSTITIAL),
            MediationInterstitialAdRequest::class.java) as MediationInterstitialAdRequest
        assertTrue(adapter.loadAd(content) is MintegralScreenAd)
        // A request that also implements MediationAdBidRequest is loaded as a MintegralBidAd,
        // while a plain interstitial request gives a MintegralScreenAd.
        val bid = fake(calls, mapOf("getUnitId" to "unit-1", "getFormat" to AdFormat.INTERSTITIAL,
            "getParameter" to "placement-1"), MediationInterstitialAdRequest::class.java,
            MediationAdBidRequest::class.java) as MediationInterstitialAdRequest
        assertTrue(adapter.loadAd(bid) is MintegralBidAd)
    }

    @Test
    fun handWrittenRawIdMatchesTheResources() {
        // The adapter package's R.raw.cas_mbridge_keep must equal the app's generated id, and that
        // id must resolve to the resource named cas_mbridge_keep.
        val id = R.raw.cas_mbridge_keep
        assertEquals(com.ixvanor.allnewspapers.R.raw.cas_mbridge_keep, id)
        assertEquals("cas_mbridge_keep", RuntimeEnvironment.getApplication().resources.getResourceEntryName(id))
    }
}
