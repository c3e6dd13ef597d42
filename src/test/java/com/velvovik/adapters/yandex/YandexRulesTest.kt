/*
 * Checks the Yandex adapter's helper functions and callbacks: error translation, the portrait
 * check, banner size conversion, mediation parameters, impression revenue and bidder tokens. Most
 * tests call a function on a request made by fake with a Calls log, then read the AdError
 * arguments the request recorded. The landscape test runs under Robolectric's land qualifier, so
 * the same portrait check fails there. It also shows that an app-open load and an app-open token
 * request both stop at that check with the same failure.
 */
package com.velvovik.adapters.yandex

import ads.AdError
import ads.AdSize
import com.velvovik.Calls
import com.velvovik.fake
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.yandex.mobile.ads.common.AdRequestError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The Yandex folder's rules: error mapping, orientation, banner size, parameters, impressions, tokens. */
@RunWith(RobolectricTestRunner::class)
class YandexRulesTest {

    /**
     * Read through a getter, so each use fetches the application Robolectric set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Defaults to onFailure and takes the last argument, matching the one-argument failure
     * callbacks used here.
     */
    private fun errors(calls: Calls, name: String = "onFailure") = calls.args(name).map { it.last() as AdError }

    @Test
    fun loadErrorsMapToSdkErrors() {
        val calls = Calls()
        val request = fake(MediationScreenAdRequest::class.java, calls)
        // Yandex codes 2, 3, 4, 1, 5 map to 10, 9, 3, 0, 0. Code 3 becomes the shared
        // NO_CONNECTION error and 4 the shared NO_FILL. Codes 2 and 5 keep Yandex's text as the
        // message.
        for (code in listOf(2, 3, 4, 1, 5)) request.reportError(AdRequestError(code, "yandex $code"))
        val errors = errors(calls)
        assertEquals(listOf(10, 9, 3, 0, 0), errors.map { it.code })
        assertEquals("yandex 2", errors[0].message)
        assertSame(AdError.NO_CONNECTION, errors[1])
        assertSame(AdError.NO_FILL, errors[2])
        assertEquals("yandex 5", errors[4].message)
    }

    @Test
    fun portraitPasses() {
        val calls = Calls()
        // In the default portrait configuration checkPortrait returns true and reports nothing to
        // the request.
        assertTrue(fake(MediationScreenAdRequest::class.java, calls, "getContext" to app).checkPortrait())
        assertEquals(emptyList<AdError>(), errors(calls))
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeFailsAppOpenLoadsAndTokens() {
        val calls = Calls()
        assertFalse(fake(MediationScreenAdRequest::class.java, calls, "getContext" to app).checkPortrait())
        // In landscape, checkPortrait returns false and also reports a failure with code 2 on the
        // request.
        assertEquals(listOf(2), errors(calls).map { it.code })

        // An app-open load fails before it takes the request.
        val loader = YandexAppOpenAdLoader()
        val loadCalls = Calls()
        loader.loadAdUI(fake(MediationScreenAdRequest::class.java, loadCalls, "getContext" to app, "forScreenAd" to "self", "getUnitId" to "u"))
        // Because the load stops at the orientation check, the loader keeps no request for a later
        // Yandex callback to answer.
        assertFalse(loader.hasPendingRequest())
        assertEquals(listOf(2), errors(loadCalls).map { it.code })

        // An app-open token is not asked for; the failure is the only answer.
        val tokenCalls = Calls()
        YandexBidderTokenListener(
            fake(MediationAdSignalRequest::class.java, tokenCalls, "getContext" to app, "getFormat" to AdFormat.APP_OPEN)
        ).loadToken()
        assertEquals(listOf(2), errors(tokenCalls).map { it.code })
        assertFalse(tokenCalls.names().contains("onSuccess"))
    }

    @Test
    fun bannerSizeKeepsTheRequestedDimensions() {
        for (size in listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, AdSize(360, 62, 2))) {
            val request = fake(MediationBannerAdRequest::class.java, Calls(), "getContext" to app, "getAdSize" to size)
            // toBannerAdSize keeps the width and height of each size, including a custom 360x62
            // one.
            val yandexSize = request.toBannerAdSize()
            assertEquals(size.width, yandexSize.width)
            assertEquals(size.height, yandexSize.height)
        }
    }

    @Test
    fun mediationParametersFallBackToTheDefaults() {
        val own = mapOf("adapter_network_name" to "own")
        // A Map parameter comes back as the same instance. A non-map value, or no value at all,
        // yields the default map, whose adapter_network_name is "cas".
        assertSame(own, fake(MediationScreenAdRequest::class.java, Calls(), "getParameter" to own).getParameters())
        val defaults = fake(MediationScreenAdRequest::class.java, Calls(), "getParameter" to "not a map").getParameters()
        assertEquals("cas", defaults["adapter_network_name"])
        assertEquals("cas", fake(MediationScreenAdRequest::class.java, Calls()).getParameters()["adapter_network_name"])
    }

    @Test
    fun impressionDataSetsTheRevenue() {
        val calls = Calls()
        val ad = YandexBannerAd()
        ad.listener = fake(MediationAdListener::class.java, calls)
        ad.trackImpression { """{"revenueUSD":0.0025,"precision":"estimated"}""" }
        // A revenueUSD of 0.0025 per impression times 1000 gives 2.5 per mille. The precision
        // "estimated" becomes 3.
        assertEquals(2.5, ad.costPerMille, 1e-9)
        assertEquals(3, ad.revenuePrecision)
        ad.trackImpression { """{"revenueUSD":0.004,"precision":"publisher_defined"}""" }
        // 0.004 times 1000 gives 4.0, and "publisher_defined" becomes 2.
        assertEquals(4.0, ad.costPerMille, 1e-9)
        assertEquals(2, ad.revenuePrecision)
        // No revenue, or no data, leaves the revenue as it was; every call is an impression.
        ad.trackImpression { """{"adUnitId":"u"}""" }
        ad.trackImpression(null)
        assertEquals(4.0, ad.costPerMille, 1e-9)
        assertEquals(4, calls.args("onAdImpression").size)

        // Without a listener nothing is read.
        val silent = YandexBannerAd()
        silent.trackImpression { """{"revenueUSD":1.0}""" }
        // Revenue of 1.0 would give 1000.0 if read, so 0.0 shows the data lambda was never used.
        assertEquals(0.0, silent.costPerMille, 0.0)
    }

    @Test
    fun tokenFailuresKeepYandexReason() {
        val calls = Calls()
        val listener = YandexBidderTokenListener(fake(MediationAdSignalRequest::class.java, calls))
        // A token failure becomes code 0 with Yandex's reason as its message. A token that arrives
        // afterwards still goes to onSuccess.
        listener.onBidderTokenFailedToLoad("no token")
        listener.onBidderTokenLoaded("token-1")
        assertEquals(listOf(0), errors(calls).map { it.code })
        assertEquals("no token", errors(calls).single().message)
        assertEquals(listOf(listOf<Any?>("token-1")), calls.args("onSuccess"))
    }

    @Test
    fun aFullScreenLoaderReportsOnce() {
        val calls = Calls()
        val loader = YandexInterstitialAdLoader()
        loader.loadAdUI(fake(MediationScreenAdRequest::class.java, calls, "getContext" to app, "forScreenAd" to "self", "getUnitId" to "u"))
        // loadAdUI keeps the request pending until Yandex answers.
        assertTrue(loader.hasPendingRequest())
        // The first failure, 4, maps to no fill (3) and clears the pending request, so the late
        // second failure finds nothing to report to.
        loader.onAdFailedToLoad(AdRequestError(4, "none"))
        loader.onAdFailedToLoad(AdRequestError(3, "late"))
        assertFalse(loader.hasPendingRequest())
        assertEquals(listOf(3), errors(calls).map { it.code })
    }
}
