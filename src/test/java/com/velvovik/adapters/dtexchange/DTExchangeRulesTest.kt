/*
 * Checks three DT Exchange behaviors through the interstitial agent and the shared privacy object:
 * how a failed ad request's InneractiveErrorCode becomes an AdError code and message, that only
 * impressions priced in USD set the agent's revenue and creative id, and how MediationPrivacy
 * answers from ServiceLocator.privacySettings. One reflective proxy serves as both the load
 * request and the ad listener, and it captures the last argument of each onSuccess, onFailure and
 * onAdImpression call into a list that the test then inspects. Privacy settings are process-wide,
 * so they are reset after every test.
 */
package com.velvovik.adapters.dtexchange

import ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.sdk.AdFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** DT Exchange's rules: load errors, revenue by currency, and the privacy the initializer reads. */
@RunWith(RobolectricTestRunner::class)
class DTExchangeRulesTest {

    /**
     * Builds a dynamic proxy of an interface. forBannerAd and forScreenAd return the proxy itself,
     * so a request can be narrowed to its own interface. The three callbacks append their last
     * argument to record. Any other method answers from answers by name, or else returns false for
     * a primitive Boolean, 0 for a primitive Int and null otherwise, so unboxing a primitive
     * result never meets null.
     */
    private fun <T> proxy(type: Class<T>, answers: Map<String, Any?>, record: MutableList<Any?>): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "forBannerAd", "forScreenAd" -> self
                "onSuccess", "onFailure", "onAdImpression" -> {
                    // The recorded value is the callback's final parameter, for example the
                    // AdError passed to onFailure; the handler itself answers null.
                    record.add(args.last()); null
                }
                else -> answers[method.name] ?: if (method.returnType == Boolean::class.javaPrimitiveType) false
                else if (method.returnType == Int::class.javaPrimitiveType) 0 else null
            }
        })

    /**
     * Starts a load on a fresh agent, then feeds error straight into the failed-request callback.
     * single() fails the test unless the request got exactly one result.
     */
    private fun loadFailure(error: InneractiveErrorCode?): AdError {
        val results = mutableListOf<Any?>()
        val agent = DTExchangeInterstitial("spot", null)
        agent.loadAd(proxy(MediationInterstitialAdRequest::class.java,
            mapOf("getFormat" to AdFormat.INTERSTITIAL, "getUnitId" to "spot"), results))
        agent.onInneractiveFailedAdRequest(null, error)
        return results.single() as AdError
    }

    @After
    fun clearPrivacy() {
        // Both fields go back to 0, so the next test's null COPPA check starts from the unset
        // state.
        ServiceLocator.privacySettings.taggedAudience = 0
        ServiceLocator.privacySettings.userConsent = 0
    }

    @Test
    fun loadErrorsMapToCodes() {
        assertEquals(AdError.NO_FILL.code, loadFailure(InneractiveErrorCode.NO_FILL).code)
        // A null error code is expected to be reported like NO_FILL.
        assertEquals(AdError.NO_FILL.code, loadFailure(null).code)
        assertEquals(9, loadFailure(InneractiveErrorCode.LOAD_TIMEOUT).code)
        assertEquals(9, loadFailure(InneractiveErrorCode.CONNECTION_ERROR).code)
        assertEquals(10, loadFailure(InneractiveErrorCode.SPOT_DISABLED).code)
        assertEquals(10, loadFailure(InneractiveErrorCode.UNKNOWN_APP_ID).code)
        // SDK_NOT_INITIALIZED_OR_CONFIG_ERROR is expected under code 0 with the text "Not
        // initialized", not under code 10 like the other configuration cases.
        val notInitialized = loadFailure(InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR)
        assertEquals(0, notInitialized.code)
        assertEquals("Not initialized", notInitialized.message)
    }

    @Test
    fun onlyUsdPricingGivesRevenue() {
        val impressions = mutableListOf<Any?>()
        val agent = DTExchangeInterstitial("spot", null)
        agent.setListener(proxy(MediationAdListener::class.java, emptyMap(), impressions))
        agent.onAdImpression(null, ImpressionData("c1", ImpressionData.Pricing(2.5, "EUR")))
        // The EUR impression leaves costPerMille at 0.0. The USD one with value 2.5 sets it to
        // exactly 2.5 (delta 0.0) and takes its creative id "c2".
        assertEquals(0.0, agent.costPerMille, 0.0)
        agent.onAdImpression(null, ImpressionData("c2", ImpressionData.Pricing(2.5, "USD")))
        assertEquals(2.5, agent.costPerMille, 0.0)
        assertEquals("c2", agent.creativeId)
        // The agent waits for payments: each paid event, priced or not, is its impression.
        assertEquals(2, impressions.size)
    }

    @Test
    fun privacyReadsThePrivacySettings() {
        assertNull(MediationPrivacy.isAppliesCOPPA("DTExchange"))
        ServiceLocator.privacySettings.taggedAudience = 1
        assertEquals(true, MediationPrivacy.isAppliesCOPPA("DTExchange"))
        ServiceLocator.privacySettings.userConsent = 2
        // userConsent 2 is expected to give false for GDPR consent and 1 to give true, while
        // isAppliesGDPR stays false throughout.
        assertEquals(false, MediationPrivacy.hasConsentGDPR("DTExchange"))
        ServiceLocator.privacySettings.userConsent = 1
        assertTrue(MediationPrivacy.hasConsentGDPR("DTExchange")!!)
        assertFalse(MediationPrivacy.isAppliesGDPR)
    }
}
