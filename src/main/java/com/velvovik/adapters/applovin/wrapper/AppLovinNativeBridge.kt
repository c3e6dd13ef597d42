/*
 * Turns a loaded CAS native ad into a MAX native ad and forwards its events to MAX's native
 * adapter listener. On load success it captures the request's context. Then, through the main
 * handler, it copies text, rating, media, options view and images into a MAX builder, wraps the
 * result with the CAS content and reports it loaded. Show failures never reach MAX; they go to an
 * optional, weakly held listener instead.
 */
package com.velvovik.adapters.applovin.wrapper

import android.content.Context
import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import ads.AdError
import java.lang.ref.WeakReference

internal class AppLovinNativeBridge(private val nativeListener: MaxNativeAdAdapterListener): AppLovinBaseBridge(AdFormat.NATIVE) {

    /**
     * Held weakly and untyped. onAdFailedToShow forwards only when the referent is still alive and
     * is a MediationAdListener.
     */
    private var listenerRef: WeakReference<*>? = null

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The cast and the context read happen before scheduling, so a non-native ad throws here
        // rather than on the main thread.
        val content = ad as MediationNativeAdContent
        val context = request.context
        super.onAdLoadSuccess(request, ad)
        CASHandler.main(10) {
            buildNativeAd(content, context)
        }
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        nativeListener.onNativeAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, extraParams: Bundle?) {
    }

    override fun onAdClicked(ad: MediationAd) {
        nativeListener.onNativeAdClicked()
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        listenerRef?.let { weakRef ->
            (weakRef.get() as? MediationAdListener)?.onAdFailedToShow(ad, error)
        }
    }

    override fun onAdImpression(ad: MediationAd) {
        nativeListener.onNativeAdDisplayed(createCreativeBundle(ad))
    }

    fun setListenerRef(ref: WeakReference<*>?) {
        listenerRef = ref
    }

    private fun buildNativeAd(casNative: MediationNativeAdContent, context: Context) {
        val builder = MaxNativeAd.Builder()
            .setTitle(casNative.getHeadline())
            .setBody(casNative.getBody())
            .setAdvertiser(casNative.getAdvertiser())
            .setCallToAction(casNative.getCallToAction())
            .setMediaContentAspectRatio(casNative.getMediaContentAspectRatio())
            .setStarRating(casNative.getStarRating())
            .setMediaView(casNative.createMediaContentView(context))
            .setOptionsView(casNative.createAdChoicesContentView(context))
        // A direct icon is used first, and its URI only when the icon is null. With neither, no
        // icon is set, and the main image follows the same order.
        if (casNative.getIcon() != null) {
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(casNative.getIcon()))
        } else if (casNative.getIconUri() != null) {
            builder.setIcon(MaxNativeAd.MaxNativeAdImage(casNative.getIconUri()))
        }
        if (casNative.getMediaImage() != null) {
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(casNative.getMediaImage()))
        } else if (casNative.getMediaImageUri() != null) {
            builder.setMainImage(MaxNativeAd.MaxNativeAdImage(casNative.getMediaImageUri()))
        }
        // The listener is set to this bridge before wrapping, so the content's clicks and
        // impressions reach MAX through it.
        casNative.setListener(this)
        val ad = AppLovinNativeAdWrapper(casNative, builder)
        nativeListener.onNativeAdLoaded(ad, createCreativeBundle(casNative))
    }
}
