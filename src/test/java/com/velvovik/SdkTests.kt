package com.velvovik

import com.velvovik.internal.services.ServiceLocator
import org.robolectric.shadows.ShadowLog

/** What the SDK's tests share: its log, and a fresh application for the SDK's process-wide state. */
object SdkTests {
    fun logged(text: String) = ShadowLog.getLogs().any { it.msg?.contains(text) == true }

    /** Robolectric gives each test a new Application; the SDK keeps the one it attached first. */
    fun attachNewApplication() {
        ServiceLocator.contextService.applicationOrNull = null
    }
}
