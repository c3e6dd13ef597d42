/*
 * Exercises the InMobi adapter's standalone rules: toLoadError's mapping of InMobiAdRequestStatus
 * codes to AdError codes, the COPPA extra that MediationPrivacy.toExtras builds from the tagged
 * audience, an interstitial agent shown before any load, banner agent disposal, and
 * InMobiAdapter's check that a unit id is numeric. Listener and request interfaces are replaced by
 * proxies from fake. These keep identity-based equals and hashCode and log every other call with
 * its arguments, so tests can pick out callbacks such as onFailure or onAdFailedToShow by name.
 * Banner tests run on the Robolectric main looper, which is idled to deliver the load.
 */
package com.velvovik.adapters.inmobi

import ads.AdError
import android.app.Activity
import android.os.Looper
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The InMobi folder's rules: status mapping, privacy extras, show without an ad, placement ids. */
@RunWith(RobolectricTestRunner::class)
class InMobiRulesTest {

    /** A fake of an interface that records calls by name and answers from the map. */
    private fun <T> fake(type: Class<T>, calls: MutableList<Pair<String, Array<Any?>>>, answers: Map<String, Any?>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "fake ${type.simpleName}"
                else -> {
                    // Null args, meaning a call with no parameters, is stored as an empty array so
                    // readers can index second safely. Any name missing from answers returns null.
                    calls.add(method.name to (args ?: emptyArray()))
                    answers[method.name]
                }
            }
        })

    @Test
    fun statusCodesMapToSdkErrors() {
        // A null status code passes null to toLoadError, which the next loop expects to map to
        // code 3 like NO_FILL.
        fun code(status: StatusCode?) = toLoadError(status?.let { InMobiAdRequestStatus(it) }).code
        assertEquals(1, code(StatusCode.AD_NO_LONGER_AVAILABLE))
        for (status in listOf(StatusCode.NO_FILL, StatusCode.INTERNAL_ERROR, null)) assertEquals(3, code(status))
        // These six network, timeout and repeated-load statuses are all expected under code 9.
        for (status in listOf(StatusCode.NETWORK_UNREACHABLE, StatusCode.REQUEST_TIMED_OUT,
                StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING, StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
                StatusCode.REPETITIVE_LOAD, StatusCode.EARLY_REFRESH_REQUEST)) assertEquals(9, code(status))
        // These four request and configuration statuses are all expected under code 10.
        for (status in listOf(StatusCode.REQUEST_INVALID, StatusCode.MISSING_REQUIRED_DEPENDENCIES,
                StatusCode.MONETIZATION_DISABLED, StatusCode.CONFIGURATION_ERROR)) assertEquals(10, code(status))
        // Unlisted codes keep the status message under code 0.
        val other = toLoadError(InMobiAdRequestStatus(StatusCode.NO_ERROR))
        assertEquals(0, other.code)
        // The expected text comes from a fresh status's message, so the test does not depend on
        // its wording.
        assertEquals(InMobiAdRequestStatus(StatusCode.NO_ERROR).message, other.message)
    }

    @Test
    fun privacyExtrasCarryCoppa() {
        val privacy = ServiceLocator.privacySettings
        // The tagged audience is shared state, so the old value is saved and restored in finally
        // even when an assertion fails.
        val before = privacy.taggedAudience
        try {
            privacy.taggedAudience = 1
            // Only taggedAudience 1 gives coppa "1". Both 2 and the unset 0 give "0", so in each
            // case checked the extra is present.
            assertEquals(mapOf("coppa" to "1"), MediationPrivacy.toExtras())
            privacy.taggedAudience = 2
            assertEquals(mapOf("coppa" to "0"), MediationPrivacy.toExtras())
            privacy.taggedAudience = 0
            assertEquals(mapOf("coppa" to "0"), MediationPrivacy.toExtras())
        } finally {
            privacy.taggedAudience = before
        }
    }

    @Test
    fun interstitialWithoutAdReportsNotReady() {
        val calls = mutableListOf<Pair<String, Array<Any?>>>()
        // The agent gets unit 123 and a null second argument, and it is never loaded, so showAd
        // has no ad to present.
        val agent = InterstitialAgent(123L, null)
        agent.setListener(fake(MediationAdListener::class.java, calls, emptyMap()))
        agent.showAd(Robolectric.buildActivity(Activity::class.java).setup().get())
        // single fails unless the listener got onAdFailedToShow exactly once. The AdError is that
        // call's second argument (index 1).
        val failure = calls.single { it.first == "onAdFailedToShow" }
        assertEquals(AdError.NOT_READY.code, (failure.second[1] as AdError).code)
        // After disposal the agent is never cached.
        agent.disposeAd()
        assertTrue(!agent.isAdCached())
    }

    @Test
    fun disposedBannerHasNoView() {
        val agent = BannerAgent(123L, null)
        // createBanner makes the view, and getView returns it until disposeAd clears it.
        agent.createBanner(RuntimeEnvironment.getApplication())
        assertNotNull(agent.getView())
        agent.disposeAd()
        assertNull(agent.getView())
    }

    @Test
    fun disposingALoadedBannerDestroysIt() {
        val agent = BannerAgent(123L, null)
        val banner = agent.createBanner(RuntimeEnvironment.getApplication())
        // The banner is loaded directly and the main looper idled, after which it should hold
        // exactly one child view; disposal is expected to remove it.
        banner.load()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, banner.childCount)
        agent.disposeAd()
        assertEquals(0, banner.childCount)
    }

    @Test
    fun adapterNeedsNumericPlacementIds() {
        val calls = mutableListOf<Pair<String, Array<Any?>>>()
        val adapter = InMobiAdapter()
        val bad = fake(MediationBannerAdRequest::class.java, calls, mapOf("getUnitId" to "banner-a"))
        // A non-numeric unit id yields no loader and exactly one onFailure with code 10 on the
        // request.
        assertNull(adapter.loadAd(bad))
        assertEquals(10, (calls.single { it.first == "onFailure" }.second[0] as AdError).code)
        // Surrounding spaces are trimmed before the id is checked, so " 1234567 " becomes unit id
        // "1234567" on the BannerAgent.
        val good = fake(MediationBannerAdRequest::class.java, calls, mapOf("getUnitId" to " 1234567 "))
        val loader = adapter.loadAd(good)
        assertTrue(loader is BannerAgent)
        assertEquals("1234567", (loader as BannerAgent).unitId)
    }
}
