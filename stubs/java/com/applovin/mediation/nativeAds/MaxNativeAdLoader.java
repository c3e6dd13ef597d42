// Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds), an ad service not served here: loads
// native ads of a MAX unit. A load fills with title, body and call to action naming the unit on
// the main thread; a unit containing "nofill" fails with 204 (no fill). Once its views are
// prepared for interaction the ad reports its revenue (the impression), and a tap is a click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.impl.u2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

public final class MaxNativeAdLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (adUnitId.contains("nofill")) {
                listener.onNativeAdLoadFailed(adUnitId, MaxAdapterError.NO_FILL);
                return;
            }
            u2_2[] ad = new u2_2[1];
            MaxNativeAd nativeAd = new MaxNativeAd(new MaxNativeAd.Builder()
                    .setTitle("AppLovin native ad")
                    .setBody("Native ad of unit " + adUnitId)
                    .setAdvertiser("AppLovin")
                    .setCallToAction("Open")) {
                private boolean impression;

                @Override
                public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
                    for (View view : clickableViews) {
                        view.setOnClickListener(v -> {
                            if (listener != null) listener.onNativeAdClicked(ad[0]);
                        });
                    }
                    if (!impression) {
                        impression = true;
                        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad[0]);
                    }
                    return true;
                }
            };
            ad[0] = u2_2.ofNetwork(adUnitId, MaxAdFormat.NATIVE, nativeAd);
            listener.onNativeAdLoaded(null, ad[0]);
        });
    }

    /** Drops a loaded ad: its views take no more taps. */
    public void destroy(MaxAd ad) {
        MaxNativeAd nativeAd = ad != null ? ad.getNativeAd() : null;
        if (nativeAd != null && nativeAd.getMediaView() != null) nativeAd.getMediaView().setOnClickListener(null);
    }
}
