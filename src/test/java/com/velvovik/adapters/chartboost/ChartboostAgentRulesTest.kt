/*
 * Tests ChartboostAgent by calling its Chartboost cache and show callbacks directly, using an
 * interstitial request and a listener built with java.lang.reflect.Proxy. The proxy handler stores
 * the last argument of onSuccess, onFailure, onAdFailedToShow and onAdShowed in a list, so the
 * list ends up holding the agent or the AdError a call reported. Every other method answers from a
 * map, or else with false, 0 or null. cacheFailure clears results and builds a fresh agent each
 * time, so each mapping is read from a single load.
 */
package com.velvovik.adapters.chartboost

import ads.AdError
import com.chartboost.sdk.Mediation
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** ChartboostAgent's rules: cache and show errors map to the SDK's errors; one result per load. */
@RunWith(RobolectricTestRunner::class)
class ChartboostAgentRulesTest {

    /**
     * Collects the request's outcomes: the agent on success or an AdError on failure. Only
     * cacheFailure clears it.
     */
    private val results = mutableListOf<Any?>()
    private val failures = mutableListOf<AdError>()

    /**
     * forBannerAd and forScreenAd return the proxy itself, so asking the request for either form
     * reaches the same recorder.
     */
    private fun <T> proxy(type: Class<T>, answers: Map<String, Any?>, record: MutableList<in Any?>): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "forBannerAd", "forScreenAd" -> self
                "onSuccess", "onFailure", "onAdFailedToShow", "onAdShowed" -> {
                    record.add(args.last()); null
                }
                else -> answers[method.name] ?: if (method.returnType == Boolean::class.javaPrimitiveType) false
                else if (method.returnType == Int::class.javaPrimitiveType) 0 else null
            }
        })

    private fun interstitial(): ChartboostAgent {
        val request = proxy(MediationInterstitialAdRequest::class.java,
            mapOf("getFormat" to AdFormat.INTERSTITIAL, "getUnitId" to "Default", "getLogTag" to "Chartboost"), results)
        // The request is passed as a MediationAdUnitRequest, together with a Mediation built from
        // fixed strings.
        return ChartboostAgent(request as MediationAdUnitRequest, Mediation("CAS", "4.1.0", "9.8.0.0"))
    }

    private fun cacheFailure(code: CacheError.Code, exception: Exception? = null): AdError {
        results.clear()
        // single() fails unless the load reported exactly one outcome.
        interstitial().onAdLoaded(CacheEvent("Default"), CacheError(code, exception))
        return results.single() as AdError
    }

    @Test
    fun cacheErrorsMapToSdkErrors() {
        assertEquals(AdError.NO_FILL.code, cacheFailure(CacheError.Code.NO_AD_FOUND).code)
        assertEquals(AdError.NO_CONNECTION.code, cacheFailure(CacheError.Code.INTERNET_UNAVAILABLE).code)
        assertEquals(AdError.NO_CONNECTION.code, cacheFailure(CacheError.Code.NETWORK_FAILURE).code)
        assertEquals(AdError.NOT_INITIALIZED.code, cacheFailure(CacheError.Code.SESSION_NOT_STARTED).code)
        // BANNER_DISABLED gives code 10.
        assertEquals(10, cacheFailure(CacheError.Code.BANNER_DISABLED).code)
        // INTERNAL without a message is the unsupported country; with one it is that message.
        assertEquals(2, cacheFailure(CacheError.Code.INTERNAL).code)
        // INTERNAL with an exception takes that exception's message and code 0. Without one it
        // gives code 2.
        val internal = cacheFailure(CacheError.Code.INTERNAL, Exception("boom"))
        assertEquals(0, internal.code)
        assertEquals("boom", internal.message)
    }

    @Test
    fun onlyTheFirstCacheResultEndsTheLoad() {
        val agent = interstitial()
        // A null error means success: onSuccess gets the agent itself, and the creative id comes
        // from the event.
        agent.onAdLoaded(CacheEvent("creative-1"), null)
        // The load has already ended, so this later error adds nothing to results.
        agent.onAdLoaded(CacheEvent("creative-2"), CacheError(CacheError.Code.NO_AD_FOUND, null))
        assertSame(agent, results.single())
        assertEquals("creative-1", agent.creativeId)
    }

    @Test
    fun showErrorsMapToSdkErrors() {
        val agent = interstitial()
        val shown = mutableListOf<Any?>()
        // Show outcomes go to the listener's own list, not to results.
        agent.setListener(proxy(MediationAdListener::class.java, emptyMap(), shown))
        agent.onAdShown(ShowEvent("Default"), ShowError(ShowError.Code.NO_CACHED_AD, null))
        agent.onAdShown(ShowEvent("Default"), ShowError(ShowError.Code.AD_ALREADY_VISIBLE, null))
        agent.onAdShown(ShowEvent("Default"), ShowError(ShowError.Code.SESSION_NOT_STARTED, null))
        agent.onAdShown(ShowEvent("Default"), null)
        // NO_CACHED_AD maps to NOT_READY, AD_ALREADY_VISIBLE to code 12, and SESSION_NOT_STARTED
        // to NOT_INITIALIZED. A null show error reaches onAdShowed instead.
        assertEquals(listOf(AdError.NOT_READY.code, 12, AdError.NOT_INITIALIZED.code),
            shown.take(3).map { (it as AdError).code })
        // A screen ad's successful show reaches onAdShowed with the ad itself.
        assertSame(agent, shown[3])
    }
}
