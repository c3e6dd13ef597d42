/*
 * Checks that an exception thrown by a subclass's handleAdFailed, reached through
 * onAdFailedToShow, ends up in the SDK log with its class and message instead of escaping the
 * call. Every other handler of the anonymous AdController does nothing, so only that path acts.
 */
package com.velvovik.internal.content

import ads.AdError
import android.os.Looper
import com.velvovik.Calls
import com.velvovik.SdkTests
import com.velvovik.fake
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.MediationAd
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdControllerTest {
    @Test
    fun aShowFailureHandlerThatThrowsIsLoggedOnTheMainThread() {
        val controller = object : AdController(RuntimeEnvironment.getApplication(), NativeAdRequest("unit")) {
            override fun handleImpression(impression: AdImpression) {}
            override fun handleAdClick(ad: MediationAd) {}
            override fun handleAdFailed(ad: MediationAd, error: AdError) = throw IllegalStateException("handler")
            override fun onAdReady(ad: MediationAd) {}
            override fun handleFailure(error: AdError) {}
        }
        controller.onAdFailedToShow(fake(MediationAd::class.java, Calls()), AdError(0, null))
        // Drains the main looper so any work posted there by onAdFailedToShow has run before the
        // log is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SdkTests.logged("On Ad Failed To Show: java.lang.IllegalStateException: handler"))
    }
}
