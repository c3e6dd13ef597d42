/*
 * Wraps a mediation native ad as the public NativeAdContent and acts as that ad's listener, which
 * it registers in init. Asset getters forward to the mediation ad, while contentInfo and the log
 * tag come from the AdImpression. Mediation callbacks first update the impression. They then reach
 * the publisher on the main thread through the companion notify methods, which catch every
 * Throwable the publisher code throws. destroy unbinds any view still held, destroys the ad and
 * clears the listener; finalize logs an error when that listener is still this object, meaning
 * destroy never ran.
 */
package com.velvovik.internal.content.nativead

import ads.AdError
import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import com.velvovik.internal.LogUtils
import com.velvovik.internal.mediation.NetworkNames
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.WeakHolder
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import sdk.CAS

internal class NativeAdContentImpl(
    val ad: MediationNativeAdContent,
    val callback: NativeAdContentCallback,
    val impression: AdImpression,
    val placement: Int
) : NativeAdContent(), MediationAdListener {

    /**
     * Read again when the impression notification runs, so the listener set at delivery time is
     * the one called.
     */
    var impressionListener: OnAdImpressionListener? = null
    /**
     * Weak holder of the CASNativeView the ad is bound to; destroy unbinds through that view's
     * renderer only if the view has not been collected.
     */
    val helper = WeakHolder<CASNativeView>(null)

    init {
        ad.setListener(this)
    }

    override fun destroy() {
        // Shares flag 2 with onAdFailedToShow, so the ad is released from the tracker only by
        // whichever path sets the flag first.
        if (!impression.checkAndSetFlag(2)) {
            ServiceLocator.adTracker.release(ad)
        }
        val view = helper.reference?.get()
        if (view != null) {
            // Cleared before unbinding, so a repeated destroy finds no view to unbind.
            helper.reference = null
            view.renderer.unbindAd(view, ad)
        }
        ad.destroy()
        // Clearing the listener after destroy is also what tells finalize that destroy was called.
        ad.setListener(null)
    }

    @Suppress("DEPRECATION")
    protected fun finalize() {
        // Only an ad that was never destroyed still points its listener at this object, because
        // destroy resets it to null.
        if (ad.listener === this) {
            val unit: DebugUnit = ServiceLocator.logUnit
            // Source id 32 takes the ad's own sourceName; any other id is looked up in
            // NetworkNames.
            val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(
                Log.ERROR,
                "CAS.AI",
                unit.getLogTag() + " > " + sourceName +
                    ": Native ad was released from memory without being destroyed. Please call destroy() for each loaded ad."
            )
        }
    }

    override val adLabel: String get() = ad.getAdLabel()
    override val advertiser: String get() = ad.getAdvertiser()
    override val body: String get() = ad.getBody()
    override val callToAction: String get() = ad.getCallToAction()
    /**
     * contentInfo is the impression itself, the same object the click and impression notifications
     * pass to the publisher.
     */
    override val contentInfo: AdContentInfo get() = impression
    override fun getContextService(): ContextService = ServiceLocator.contextService
    override val hasImageContent: Boolean get() = ad.getHasImageContent()
    override val hasVideoContent: Boolean get() = ad.getHasVideoContent()
    override val headline: String get() = ad.getHeadline()
    override val icon: Drawable? get() = ad.getIcon()
    override val iconUri: Uri? get() = ad.getIconUri()
    override fun getLogTag(): String = impression.format.label
    override val mediaContentAspectRatio: Float get() = ad.getMediaContentAspectRatio()
    override val mediaImage: Drawable? get() = ad.getMediaImage()
    override val mediaImageUri: Uri? get() = ad.getMediaImageUri()
    override fun getOnImpressionListener(): OnAdImpressionListener? = impressionListener
    override val price: String get() = ad.getPrice()
    override val reviewCount: String get() = ad.getReviewCount()
    override val starRating: Double? get() = ad.getStarRating()
    override val store: String get() = ad.getStore()
    override val isExpired: Boolean get() = ad.isExpired()

    override fun onAdClicked(ad: MediationAd) {
        // The impression records the click before the publisher callback is queued on the main
        // thread.
        impression.onClick(ad)
        CASHandler.main {
            notifyClicked(this)
        }
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    override fun onAdExpired(ad: MediationAd) {
        // Expiry is reported as a show failure with AdError.EXPIRED, so it also releases the ad
        // from the tracker.
        onAdFailedToShow(ad, AdError.EXPIRED)
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        if (CAS.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName else NetworkNames.nameOf(ad.sourceId)
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()} > $sourceName: Show Failed: $error")
        }
        // Posted to the main thread, while the tracker release below runs at once on the calling
        // thread.
        CASHandler.main {
            notifyFailedToShow(this, error)
        }
        if (!impression.checkAndSetFlag(2)) {
            ServiceLocator.adTracker.release(ad)
        }
    }

    override fun onAdImpression(ad: MediationAd) {
        // Notifies only when onImpression records this first impression and a listener is set at
        // that moment.
        if (impression.onImpression(ad)) {
            impressionListener?.let {
                CASHandler.main {
                    notifyImpression(this)
                }
            }
        }
    }

    override fun onAdShowed(ad: MediationAd) {
        impression.markShown(ad)
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    override fun requireUIContext(ad: MediationAd): Activity? {
        // Without a current Activity the show fails with AdError code 13, and null goes back to
        // the mediation ad.
        val activity = ServiceLocator.contextService.activityOrNull
        if (activity != null) return activity

        onAdFailedToShow(ad, AdError(13, null))
        return null
    }

    override fun setOnImpressionListener(listener: OnAdImpressionListener?) {
        impressionListener = listener
    }

    companion object {
        @JvmStatic
        fun notifyClicked(self: NativeAdContentImpl) {
            // Any Throwable from the publisher callback is logged with its stack trace and
            // swallowed, so it never reaches the handler that posted it.
            try {
                self.callback.onNativeAdClicked(self, self.impression)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${self.getLogTag()}: On Ad Clicked${LogUtils.stackTrace(": ", e)}"
                )
            }
        }

        @JvmStatic
        fun notifyFailedToShow(self: NativeAdContentImpl, error: AdError) {
            try {
                self.callback.onNativeAdFailedToShow(self, error)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${self.getLogTag()}: On Ad Failed To Show${LogUtils.stackTrace(": ", e)}"
                )
            }
        }

        @JvmStatic
        fun notifyImpression(self: NativeAdContentImpl) {
            try {
                // The listener is read when the post runs; if it was cleared after posting,
                // nothing is called.
                self.impressionListener?.onAdImpression(self.impression)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${self.getLogTag()}: On Ad Impression${LogUtils.stackTrace(": ", e)}"
                )
            }
        }
    }
}
