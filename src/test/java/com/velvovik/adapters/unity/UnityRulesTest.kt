/*
 * Checks how the Unity adapter's screen ad, banner ad and token listener turn Unity SDK callbacks
 * into SDK results and AdError codes. Each test calls the adapter's Unity listener methods
 * directly. The request and listener interfaces are made by fake, which records every call into a
 * Calls log, and assertions read the recorded method names and AdError arguments. Before a banner
 * can be built, the banner tests initialize Unity Ads under Robolectric and idle the main looper.
 * They then load on a live activity, so createView yields a real BannerView.
 */
package com.velvovik.adapters.unity

import ads.AdError
import android.app.Activity
import android.os.Looper
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.velvovik.Calls
import com.velvovik.fake
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Unity folder's rules: load and show error mapping, rewards, banner sizes and tokens. */
@RunWith(RobolectricTestRunner::class)
class UnityRulesTest {

    /**
     * Takes the last argument of each recorded call as an AdError. This fits both onFailure(error)
     * and the two-argument onAdFailedToShow.
     */
    private fun failureCodes(calls: Calls, name: String) = calls.args(name).map { (it.last() as AdError).code }

    @Test
    fun loadErrorsMapToSdkErrors() {
        val calls = Calls()
        val ad = UnityScreenAd()
        val request = fake(MediationScreenAdRequest::class.java, calls, "forScreenAd" to "self", "getUnitId" to "inter-unit")
        // A load reports one result, so each failure follows a load of its own.
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", UnityAds.UnityAdsLoadError.NO_FILL, "none")
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", UnityAds.UnityAdsLoadError.TIMEOUT, "slow")
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", UnityAds.UnityAdsLoadError.INITIALIZE_FAILED, "init")
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", UnityAds.UnityAdsLoadError.INVALID_ARGUMENT, "bad")
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", UnityAds.UnityAdsLoadError.INTERNAL_ERROR, "oops")
        ad.loadAdUI(request)
        ad.onUnityAdsFailedToLoad("p", null, "unknown")
        assertEquals(listOf(3, 8, 7, 10, 0, 0), failureCodes(calls, "onFailure"))
        val errors = calls.args("onFailure").map { it[0] as AdError }
        // NO_FILL reuses the shared AdError instance. INITIALIZE_FAILED and INTERNAL_ERROR instead
        // carry Unity's own message.
        assertSame(AdError.NO_FILL, errors[0])
        assertEquals("init", errors[2].message)
        assertEquals("oops", errors[4].message)
    }

    @Test
    fun showErrorsMapToSdkErrors() {
        val calls = Calls()
        val ad = UnityScreenAd()
        ad.listener = fake(MediationAdListener::class.java, calls)
        for (error in listOf(
            UnityAds.UnityAdsShowError.NO_CONNECTION, UnityAds.UnityAdsShowError.TIMEOUT,
            UnityAds.UnityAdsShowError.ALREADY_SHOWING, UnityAds.UnityAdsShowError.NOT_READY,
            UnityAds.UnityAdsShowError.NOT_INITIALIZED, UnityAds.UnityAdsShowError.INVALID_ARGUMENT,
            UnityAds.UnityAdsShowError.VIDEO_PLAYER_ERROR
        )) {
            ad.onUnityAdsShowFailure("p", error, "text")
        }
        // Load and show errors share codes for timeout (8), initialization (7) and bad arguments
        // (10). Any Unity error without a mapping, here VIDEO_PLAYER_ERROR, becomes 0.
        assertEquals(listOf(9, 8, 12, 4, 7, 10, 0), failureCodes(calls, "onAdFailedToShow"))
        val errors = calls.args("onAdFailedToShow").map { it[1] as AdError }
        // ALREADY_SHOWING drops Unity's text; the others with no shared error keep it.
        assertEquals(AdError.defaultMessage(12), errors[2].message)
        assertEquals("text", errors[4].message)
        assertEquals("text", errors[6].message)
    }

    @Test
    fun onlyACompletedShowEarnsTheReward() {
        val calls = Calls()
        val ad = UnityScreenAd()
        ad.listener = fake(MediationAdListener::class.java, calls)
        // A skipped show still dismisses but earns nothing. A completed show reports the reward
        // before the dismissal, so the order of names is part of the check.
        ad.onUnityAdsShowComplete("p", UnityAds.UnityAdsShowCompletionState.SKIPPED)
        assertEquals(listOf("onAdDismissed"), calls.names())
        // Clearing the log keeps the first callback's dismissal out of the second comparison.
        calls.clear()
        ad.onUnityAdsShowComplete("p", UnityAds.UnityAdsShowCompletionState.COMPLETED)
        assertEquals(listOf("onUserEarnedReward", "onAdDismissed"), calls.names())
    }

    @Test
    fun showingFromAFinishingActivityFails() {
        val calls = Calls()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity is already finishing when showScreen gets it through requireUIContext. The
        // show therefore fails with code 0 instead of presenting.
        activity.finish()
        UnityScreenAd().showScreen(fake(MediationAdListener::class.java, calls, "requireUIContext" to activity))
        assertEquals(listOf(0), failureCodes(calls, "onAdFailedToShow"))
    }

    private fun loadedBanner(sizeId: Int, calls: Calls): BannerView {
        // Unity Ads must be initialized and the main looper idled so that its queued start-up work
        // runs before a banner is created.
        UnityAds.initialize(RuntimeEnvironment.getApplication(), "game", true, null)
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = fake(
            MediationBannerAdRequest::class.java, calls,
            "requireUIContext" to activity, "forBannerAd" to "self", "getAdSizeId" to sizeId, "getUnitId" to "banner-unit"
        )
        val ad = UnityBannerAd()
        ad.loadAdUI(request)
        // The cast fails the test unless createView returns a BannerView.
        return ad.createView(request, fake(MediationAdListener::class.java, calls)) as BannerView
    }

    /** The placeholder ad's size in dp (Robolectric's default density is 1). */
    private fun BannerView.adSize(): Pair<Int, Int> = getChildAt(0).layoutParams.let { it.width to it.height }

    @Test
    fun bannerSizeIdChoosesTheUnitySize() {
        // Size id 2 picks 300x250 and 1 picks 728x90. Both 0 and the unlisted 3 fall back to
        // 320x50.
        assertEquals(300 to 250, loadedBanner(2, Calls()).adSize())
        assertEquals(728 to 90, loadedBanner(1, Calls()).adSize())
        assertEquals(320 to 50, loadedBanner(0, Calls()).adSize())
        assertEquals(320 to 50, loadedBanner(3, Calls()).adSize())
    }

    @Test
    fun bannerFailuresMapNoFillAndReportOnce() {
        val calls = Calls()
        val banner = loadedBanner(0, calls)
        // The banner's listener is the UnityBannerAd itself, which gives the test a way to reach
        // its failure callback.
        val ad = banner.listener as UnityBannerAd
        ad.onBannerFailedToLoad(banner, BannerErrorInfo("empty", BannerErrorCode.NO_FILL))
        ad.onBannerFailedToLoad(banner, BannerErrorInfo("late", BannerErrorCode.UNKNOWN))
        // Only the first failure, NO_FILL as 3, is reported. The later UNKNOWN arrives after a
        // result and adds nothing.
        assertEquals(listOf(3), failureCodes(calls, "onFailure"))

        val other = Calls()
        val second = loadedBanner(0, other)
        (second.listener as UnityBannerAd).onBannerFailedToLoad(second, BannerErrorInfo("broken", BannerErrorCode.NATIVE_ERROR))
        // NATIVE_ERROR has no mapped code, so it becomes 0 with Unity's message kept.
        val error = other.args("onFailure").single()[0] as AdError
        assertEquals(0, error.code)
        assertEquals("broken", error.message)
    }

    @Test
    fun aNullTokenFailsAndATokenIsTheSignal() {
        val calls = Calls()
        val listener = UnityTokenListener(fake(MediationAdSignalRequest::class.java, calls))
        listener.onUnityAdsTokenReady(null)
        listener.onUnityAdsTokenReady("token-1")
        // A null token fails with code 0, yet a later token still reaches onSuccess. The listener
        // keeps answering after a failure.
        assertEquals(listOf(0), failureCodes(calls, "onFailure"))
        assertEquals(listOf(listOf<Any?>("token-1")), calls.args("onSuccess"))
    }
}
