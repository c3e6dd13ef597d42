/*
 * Declares a loaded native ad's text, rating and image assets, its media flags, its content info
 * and expiry, an impression listener and a destroy hook. Every member is abstract, so each
 * subclass supplies the values and decides how they are produced.
 */
package com.velvovik.sdk.nativead

import android.graphics.drawable.Drawable
import android.net.Uri
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.OnAdImpressionListener

/** A loaded native ad: its assets, to be shown in a CASNativeView, and destroyed when done. */
abstract class NativeAdContent {
    abstract val headline: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val advertiser: String?
    abstract val store: String?
    abstract val price: String?
    abstract val reviewCount: String?
    abstract val adLabel: String?
    abstract val starRating: Double?
    abstract val icon: Drawable?
    abstract val iconUri: Uri?
    abstract val mediaImage: Drawable?
    abstract val mediaImageUri: Uri?
    abstract val mediaContentAspectRatio: Float
    abstract val hasImageContent: Boolean
    abstract val hasVideoContent: Boolean
    abstract val contentInfo: AdContentInfo
    abstract val isExpired: Boolean

    /**
     * The listener is read and written through a getter and setter pair, so each subclass decides
     * where it is kept and what setting null does.
     */
    abstract fun getOnImpressionListener(): OnAdImpressionListener?
    abstract fun setOnImpressionListener(listener: OnAdImpressionListener?)

    /**
     * Abstract, so what destroy releases, and whether the assets stay readable afterwards, depends
     * on the subclass.
     */
    abstract fun destroy()
}
