package androidx.emoji2.text

import ads.AdError
import com.velvovik.internal.content.AdController
import com.velvovik.mediation.core.MediationAd

/** The SDK's own deferred call, outlined by R8 into this package; [action] picks the call. */
internal class l_2(
    private val owner: Any,
    private val target: Any,
    private val argument: Any,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            21 -> AdController.failAdSafely(owner as AdController, target as MediationAd, argument as AdError)
        }
    }
}
