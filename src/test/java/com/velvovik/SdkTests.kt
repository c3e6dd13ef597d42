package com.velvovik

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.velvovik.internal.services.ServiceLocator
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import sdk.CAS

/** What the SDK's tests share: its log, and a fresh application for the SDK's process-wide state. */
object SdkTests {
    /**
     * Robolectric's WebView loads no page; with this shadow every page loads, and its client hears
     * the page start and finish, as the SDK's markup renderer waits for on a device.
     */
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    fun logged(text: String) = ShadowLog.getLogs().any { it.msg?.contains(text) == true }

    /** Robolectric gives each test a new Application; the SDK keeps the one it attached first. */
    fun attachNewApplication() {
        ServiceLocator.contextService.applicationOrNull = null
    }

    /**
     * Drops the main adapter of [casId], so that the next manager of that id starts anew: the app's
     * tests all start the manager of the app's id in one process.
     */
    @JvmStatic
    fun forgetManager(casId: String) {
        ReflectionHelpers.getStaticField<HashMap<String, *>>(ServiceLocator::class.java, "adapters").remove(casId)
        CAS.manager = null
    }

    /**
     * Robolectric leaves a window's app visibility off, so its views report the window GONE (and
     * the SDK's banner never counts its refresh); this turns it on, as the window manager does on a
     * device once the activity is shown.
     */
    @JvmStatic
    fun showWindow(activity: Activity) {
        val root = activity.window.decorView.parent
        ReflectionHelpers.callInstanceMethod<Any>(root, "handleAppVisibility", ClassParameter.from(java.lang.Boolean.TYPE, true))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
