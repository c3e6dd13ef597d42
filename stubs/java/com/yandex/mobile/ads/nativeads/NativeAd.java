// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// a loaded native ad. Binding fills the bound title, body (or warning) and call-to-action views
// with its assets and makes them and the ad view clickable (a click); the impression is reported
// once the ad view is on screen. Binding without an ad view throws.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

import com.yandex.mobile.ads.common.YandexStandIn;

public class NativeAd {
    private final String adUnitId;
    private final NativeAdAssets assets;
    private NativeAdEventListener nativeAdEventListener;
    private boolean impressionReported;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        assets = new NativeAdAssets(adUnitId);
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public NativeAdType getAdType() {
        return NativeAdType.CONTENT;
    }

    public NativeAdEventListener getNativeAdEventListener() {
        return nativeAdEventListener;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        nativeAdEventListener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        NativeAdView adView = binder.nativeAdView;
        if (adView == null) throw new NativeAdException("No NativeAdView to bind to");
        fill(binder.titleView, assets.getTitle());
        fill(binder.bodyView, assets.getBody());
        fill(binder.warningView, assets.getWarning());
        fill(binder.callToActionView, assets.getCallToAction());
        View.OnClickListener click = v -> {
            if (nativeAdEventListener != null) nativeAdEventListener.onAdClicked();
        };
        adView.setOnClickListener(click);
        if (binder.titleView != null) binder.titleView.setOnClickListener(click);
        if (binder.callToActionView != null) binder.callToActionView.setOnClickListener(click);
        if (adView.isAttachedToWindow()) {
            YandexStandIn.MAIN.post(this::reportImpression);
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    YandexStandIn.MAIN.post(NativeAd.this::reportImpression);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private static void fill(TextView view, String text) {
        if (view != null) view.setText(text);
    }

    private void reportImpression() {
        if (impressionReported) return;
        impressionReported = true;
        if (nativeAdEventListener != null) nativeAdEventListener.onImpression(YandexStandIn.impression(adUnitId));
    }
}
