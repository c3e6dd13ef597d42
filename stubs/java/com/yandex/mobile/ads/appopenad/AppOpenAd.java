// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.appopenad), an ad service not served
// here: an app-open ad, a plain FullScreenAd whose events go to its event listener.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.FullScreenAd;
import com.yandex.mobile.ads.common.ImpressionData;

public class AppOpenAd extends FullScreenAd {
    private AppOpenAdEventListener listener;

    AppOpenAd(String adUnitId) {
        super("Yandex app open", adUnitId);
    }

    public void setAdEventListener(AppOpenAdEventListener listener) {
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
