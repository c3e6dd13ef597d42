/*
 * Tests the AppLovin adapter's rules directly, through fakes of its interfaces built with
 * java.lang.reflect.Proxy. fake answers each method by name from a map and records each call in a
 * Calls list, which the tests read for onFailure errors or listener callbacks. Core units are
 * checked against the placements that initAds collects. AppLovinLoadController is driven with an
 * ad already loaded and a bridge whose placement string gives the floor. The conversions between
 * MaxError, AdError and MaxAdapterError are checked code by code.
 */
package com.velvovik.adapters.applovin

import ads.AdError
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.adapters.AppLovinAdapter
import com.velvovik.adapters.applovin.core.AppLovinFullscreenAd
import com.velvovik.adapters.applovin.core.AppLovinLoadController
import com.velvovik.adapters.applovin.wrapper.AppLovinInterstitialBridge
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.mediation.core.MediationRewardedAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The AppLovin folder's rules: the 16-character placement check of Core units, the floor check of
 * AppLovinLoadController, and the error mappings.
 */
@RunWith(RobolectricTestRunner::class)
class AppLovinRulesTest {

    /** Calls made on a fake, by method name with their arguments. */
    private class Calls : ArrayList<Pair<String, List<Any?>>>() {
        /**
         * Argument lists of every call to name, in call order; args("onFailure") gives one list
         * per failure.
         */
        fun args(name: String) = filter { it.first == name }.map { it.second }
        /**
         * Every recorded method name in call order, repeats included, so a test can assert that
         * only one callback was made.
         */
        fun names() = map { it.first }
    }

    /** A fake of the given interfaces: answers by method name ("self" answers the fake), records calls. */
    private fun fake(calls: Calls, answers: Map<String, Any?>, vararg types: Class<*>): Any =
        Proxy.newProxyInstance(javaClass.classLoader, types) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "fake"
                else -> {
                    // Every call except hashCode, equals and toString is recorded before it is
                    // answered, even one whose answer is null.
                    calls.add(method.name to (args?.toList() ?: emptyList()))
                    // getStrParameter is answered by its key argument, so the map can hold
                    // parameter values such as "inter_id"; every other method is answered by its
                    // own name.
                    val answer = if (method.name == "getStrParameter") answers[args!![0] as String]
                    else answers[method.name]
                    // Primitive return types with no answer get false, 0 or 0.0, because a proxy
                    // that returns null for a primitive makes the call throw; other types get
                    // null.
                    when {
                        // "self" lets forScreenAd return the request fake itself.
                        answer == "self" -> proxy
                        answer != null -> answer
                        method.returnType == Boolean::class.javaPrimitiveType -> false
                        method.returnType == Int::class.javaPrimitiveType -> 0
                        method.returnType == Double::class.javaPrimitiveType -> 0.0
                        else -> null
                    }
                }
            }
        }

    /**
     * One fake implements all four request interfaces, so the same object can be cast to each
     * loadAd overload.
     */
    private val unitRequestTypes = arrayOf(
        MediationInterstitialAdRequest::class.java, MediationRewardedAdRequest::class.java,
        MediationAppOpenAdRequest::class.java, MediationNativeAdRequest::class.java
    )

    /**
     * The label "Core1" sends a request down the Core placement path; any other label, as in
     * nonCoreUnitsSkipThePlacementCheck, does not.
     */
    private fun unitRequest(calls: Calls, label: String, unitId: String) =
        fake(calls, mapOf("getUnitLabel" to label, "getUnitId" to unitId, "forScreenAd" to "self"), *unitRequestTypes)

    /**
     * The first argument of each onFailure call, in call order.
     */
    private fun failures(calls: Calls) = calls.args("onFailure").map { it[0] as AdError }

    /**
     * Results in the order interstitial, rewarded, app-open and native; each cast picks the
     * matching loadAd overload.
     */
    private fun loadAll(adapter: AppLovinAdapter, request: Any) = listOf(
        adapter.loadAd(request as MediationInterstitialAdRequest),
        adapter.loadAd(request as MediationRewardedAdRequest),
        adapter.loadAd(request as MediationAppOpenAdRequest),
        adapter.loadAd(request as MediationNativeAdRequest)
    )

    /** Core units from initAds: COPPA fails the init after the placements were collected. */
    private fun initWithCorePlacement(adapter: AppLovinAdapter, placement: String): Calls {
        // Only the init request's calls are kept; the unit and privacy fakes record into throwaway
        // lists.
        val calls = Calls()
        // inter_id and reward_idmrec end in _id and _idmrec, so both are placements, while note
        // holds a 16-character value under a key that is no placement.
        val unit = fake(
            Calls(), mapOf(
                "getUnitLabel" to "Core1", "getParameterKeys" to setOf("inter_id", "reward_idmrec", "note"),
                "inter_id" to placement, "reward_idmrec" to placement, "note" to "abcdefghijklmnop"
            ), MediationParameters::class.java
        ) as MediationParameters
        // COPPA applies, so init fails, but only after the placements were collected.
        val privacy = fake(Calls(), mapOf("isAppliesCOPPA" to true), MediationUserPrivacy::class.java)
        adapter.initAds(
            fake(
                calls, mapOf("getAppID" to "k".repeat(86), "getConfigurations" to listOf(unit), "getPrivacy" to privacy),
                MediationInitAdRequest::class.java
            ) as MediationInitAdRequest
        )
        return calls
    }

    @Test
    fun coreUnitsNeedA16CharPlacement() {
        val adapter = AppLovinAdapter()

        val short = Calls()
        // A 15-character id fails on all four formats: each loadAd returns null and each failure
        // has code 10 and the length message.
        assertEquals(listOf(null, null, null, null), loadAll(adapter, unitRequest(short, "Core1", "0123456789abcde")))
        assertEquals(listOf(10, 10, 10, 10), failures(short).map { it.code })
        assertTrue(failures(short).all { it.message == "Placement ID '0123456789abcde' must be 16 chars long" })

        // 16 chars, but initAds has not collected it.
        val unknown = Calls()
        // 16 characters is not enough on its own: a fresh adapter has collected nothing, so each
        // format fails with code 10 and "is not configured".
        assertEquals(listOf(null, null, null, null), loadAll(adapter, unitRequest(unknown, "Core1", "0123456789abcdef")))
        assertTrue(failures(unknown).all { it.code == 10 && it.message.endsWith("is not configured") })
    }

    @Test
    fun coreUnitsLoadPlacementsCollectedByInit() {
        val adapter = AppLovinAdapter()
        // Collects "0123456789abcdef" under both placement keys before any load.
        val init = initWithCorePlacement(adapter, "0123456789abcdef")
        // The placements were collected, so a COPPA failure is not the external-mediation code 2.
        assertEquals(listOf(10), failures(init).map { it.code })

        val calls = Calls()
        val request = unitRequest(calls, "Core1", "0123456789abcdef")
        // Interstitial and app-open loads of a collected placement give an AppLovinFullscreenAd
        // with no failure.
        assertTrue(adapter.loadAd(request as MediationInterstitialAdRequest) is AppLovinFullscreenAd)
        assertTrue(adapter.loadAd(request as MediationAppOpenAdRequest) is AppLovinFullscreenAd)
        assertEquals(emptyList<AdError>(), failures(calls))
        // A key that does not end in _id or _idmrec is no placement.
        val other = Calls()
        // "abcdefghijklmnop" is 16 characters and present in the parameters, but only under note,
        // so the load returns null and fails with code 10.
        assertNull(adapter.loadAd(unitRequest(other, "Core1", "abcdefghijklmnop") as MediationInterstitialAdRequest))
        assertEquals(listOf(10), failures(other).map { it.code })
    }

    @Test
    fun nonCoreUnitsSkipThePlacementCheck() {
        val calls = Calls()
        val request = unitRequest(calls, "AppLovin", "zone")
        // A non-Core label skips the placement check even on a new adapter with no init:
        // interstitial gives AppLovinScreenAd and rewarded gives AppLovinRewardedAd.
        assertTrue(AppLovinAdapter().loadAd(request as MediationInterstitialAdRequest) is AppLovinScreenAd)
        assertTrue(AppLovinAdapter().loadAd(request as MediationRewardedAdRequest) is AppLovinRewardedAd)
        assertEquals(emptyList<AdError>(), failures(calls))
    }

    /** A controller with a load running (request set) and an ad of cpm already loaded. */
    private fun controllerWithLoadedAd(cpm: Double): Pair<AppLovinLoadController, MediationAdBase> {
        // The controller serves network "net"; a bridge must name the same network to get its ad.
        val controller = AppLovinLoadController("net")
        val running = fake(Calls(), emptyMap(), MediationAdUnitRequest::class.java) as MediationAdUnitRequest
        // request is private, so it is set by reflection to mark a load as running;
        // onAdLoadSuccess is then called with that same request.
        AppLovinLoadController::class.java.getDeclaredField("request").apply { isAccessible = true }
            .set(controller, running)
        val ad = object : MediationAdBase(1, "unit") {}
        // The cpm is what startLoad compares with the bridge's floor.
        ad.costPerMille = cpm
        // No bridge is bound yet: the ad waits in the controller.
        controller.onAdLoadSuccess(running, ad)
        return controller to ad
    }

    private fun startLoad(controller: AppLovinLoadController, placement: String, listenerCalls: Calls): CASBridgeMediationAdapter {
        // Each call builds a new bridge, wrapper and listener, so every load reports to its own
        // Calls.
        val bridge = CASBridgeMediationAdapter()
        val listener = fake(listenerCalls, emptyMap(), MaxInterstitialAdapterListener::class.java) as MaxInterstitialAdapterListener
        val wrapper = AppLovinInterstitialBridge(listener)
        bridge.wrapper = wrapper
        // The floor is read from the third-party placement id; the MAX unit id is fixed.
        val params = fake(
            Calls(), mapOf("getThirdPartyAdPlacementId" to placement, "getAdUnitId" to "max-unit"),
            MaxAdapterResponseParameters::class.java
        ) as MaxAdapterResponseParameters
        // The last argument names the network that the controller matches against its own.
        controller.startLoad(bridge, params, wrapper, MaxAdFormat.INTERSTITIAL, "net")
        return bridge
    }

    @Test
    fun adsBelowTheFloorGiveNoFill() {
        val (controller, _) = controllerWithLoadedAd(1.0)
        val calls = Calls()
        // "1,5" is read as 1.5, with the comma taken as a decimal point; the waiting ad's 1.0 is
        // below it, so the listener hears NO_FILL and no ad is applied.
        val bridge = startLoad(controller, "1,5", calls)
        assertEquals(1.5, bridge.floor!!, 0.0)
        assertEquals(listOf(listOf<Any?>(MaxAdapterError.NO_FILL)), calls.args("onInterstitialAdLoadFailed"))
        assertNull(bridge.activeAd)
    }

    @Test
    fun adsAtOrAboveTheFloorAreApplied() {
        val (controller, ad) = controllerWithLoadedAd(1.5)
        val calls = Calls()
        // A cpm equal to the floor is applied: the bridge holds the waiting ad and the listener
        // hears only onInterstitialAdLoaded.
        val bridge = startLoad(controller, "1.5", calls)
        assertSame(ad, bridge.activeAd)
        assertEquals(listOf("onInterstitialAdLoaded"), calls.names())
        // An applied ad blocks the next load.
        val next = Calls()
        // A second load fails with INTERNAL_ERROR even at a lower floor of 0.5, because the ad is
        // already applied.
        startLoad(controller, "0.5", next)
        assertEquals(listOf(listOf<Any?>(MaxAdapterError.INTERNAL_ERROR)), next.args("onInterstitialAdLoadFailed"))
    }

    @Test
    fun aPlacementWithoutANumberIsNoFloor() {
        val calls = Calls()
        // "floor" holds no number, so the bridge gets no floor and the load fails with
        // INVALID_CONFIGURATION.
        val bridge = startLoad(AppLovinLoadController("net"), "floor", calls)
        assertNull(bridge.floor)
        assertEquals(listOf(listOf<Any?>(MaxAdapterError.INVALID_CONFIGURATION)), calls.args("onInterstitialAdLoadFailed"))
    }

    @Test
    fun aControllerServesOnlyItsNetwork() {
        val calls = Calls()
        // A controller of "other" with a bridge of "net" gives NO_FILL, even at floor 1.0 and with
        // no ad waiting.
        startLoad(AppLovinLoadController("other"), "1.0", calls)
        assertEquals(listOf(listOf<Any?>(MaxAdapterError.NO_FILL)), calls.args("onInterstitialAdLoadFailed"))
    }

    /**
     * The waterfall is null, so these errors are mapped by code and message alone.
     */
    private fun maxError(code: Int, message: String) = object : MaxError {
        override fun getCode() = code
        override fun getMessage() = message
        override fun getWaterfall(): MaxAdWaterfallInfo? = null
    }

    @Test
    fun errorsMapBothWays() {
        // 204 always maps to NO_FILL, but -5001 does so only with the message "MAX no fill"; with
        // any other message it maps to code 0.
        assertSame(AdError.NO_FILL, maxError(204, "none").toMediationError())
        assertSame(AdError.NO_FILL, maxError(-5001, "MAX no fill").toMediationError())
        assertEquals(0, maxError(-5001, "other").toMediationError().code)
        assertSame(AdError.NO_CONNECTION, maxError(-1009, "").toMediationError())
        assertSame(AdError.TIMEOUT, maxError(-1001, "").toMediationError())
        // -5603 maps to code 10; -1 maps to 10 only when the message names a disabled ad format,
        // and otherwise to 0.
        assertEquals(10, maxError(-5603, "").toMediationError().code)
        assertEquals(10, maxError(-1, "Disabled ad format INTER").toMediationError().code)
        assertEquals(0, maxError(-1, "Other").toMediationError().code)

        // NO_FILL and TIMEOUT map to the same MAX errors.
        assertSame(MaxAdapterError.NO_FILL, AdError.NO_FILL.toMaxAdapterError())
        assertSame(MaxAdapterError.TIMEOUT, AdError.TIMEOUT.toMaxAdapterError())
        // Code 10 becomes INVALID_CONFIGURATION and keeps 10 as the mediated network's code, while
        // code 12 with a null message becomes INTERNAL_ERROR.
        val invalid = AdError(10, "bad unit").toMaxAdapterError()
        assertEquals(MaxAdapterError.INVALID_CONFIGURATION.code, invalid.code)
        assertEquals(10, invalid.mediatedNetworkErrorCode)
        assertEquals(MaxAdapterError.INTERNAL_ERROR.code, AdError(12, null).toMaxAdapterError().code)
    }

    @Test
    fun aWaterfallWithoutALoadedNetworkIsAppLovin() {
        // The only network in the waterfall failed to load, so no mediated network won the ad.
        val failed = MaxNetworkResponseInfo(
            MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, MaxMediatedNetworkInfo("a.GoogleMediationAdapter")
        )
        val ad = fake(Calls(), mapOf("getWaterfall" to MaxAdWaterfallInfo(listOf(failed))), MaxAd::class.java) as MaxAd
        // With no loaded network, getNetworkId falls back to AppLovin's id, 5.
        assertEquals(5, ad.getNetworkId())
    }

    @Test
    fun zoneLoadErrorsMapToSdkErrors() {
        // A zone ad with a recording request gets the raw code, and exactly one onFailure is
        // expected.
        fun codeFor(code: Int): AdError {
            val calls = Calls()
            val ad = AppLovinScreenAd("zone")
            ad.request = fake(calls, emptyMap(), MediationAdUnitRequest::class.java) as MediationAdUnitRequest
            ad.failedToReceiveAd(code)
            return failures(calls).single()
        }
        assertSame(AdError.NO_FILL, codeFor(204))
        assertSame(AdError.TIMEOUT, codeFor(-1001))
        // -7 maps to code 10 and -22 to NOT_INITIALIZED; a code with no mapping, such as 5, gets
        // "Unspecified error code 5" as its message.
        assertEquals(10, codeFor(-7).code)
        assertSame(AdError.NOT_INITIALIZED, codeFor(-22))
        assertEquals("Unspecified error code 5", codeFor(5).message)
    }
}
