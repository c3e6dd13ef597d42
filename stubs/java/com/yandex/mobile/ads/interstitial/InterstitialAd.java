// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial), an ad service not served
// here: an interstitial ad, a plain FullScreenAd whose events go to its event listener.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.FullScreenAd;
import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdEventListener listener;

    InterstitialAd(String adUnitId) {
        super("Yandex interstitial", adUnitId);
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    @Override
    protected void onShown() {
        if (listener != null) listener.onAdShown();
    }

    @Override
    protected void onFailedToShow(AdError error) {
        if (listener != null) listener.onAdFailedToShow(error);
    }

    @Override
    protected void onImpression(ImpressionData data) {
        if (listener != null) listener.onAdImpression(data);
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    protected void onDismissed() {
        if (listener != null) listener.onAdDismissed();
    }
}
