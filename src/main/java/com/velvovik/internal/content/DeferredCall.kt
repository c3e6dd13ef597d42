/*
 * Wraps a deferred call as a Runnable so it can be posted and run later; action selects which call
 * runs.
 */
package com.velvovik.internal.content

import ads.AdError
import com.velvovik.mediation.core.MediationAd

/** The SDK's own deferred call; [action] picks the call. */
internal class DeferredCall(
    private val owner: Any,
    private val target: Any,
    private val argument: Any,
    private val action: Int
) : Runnable {
    override fun run() {
        // Any action other than 21 does nothing.
        when (action) {
            21 -> AdController.failAdSafely(owner as AdController, target as MediationAd, argument as AdError)
        }
    }
}
