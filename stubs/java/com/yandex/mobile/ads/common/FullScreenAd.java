// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad service not served here: what
// interstitial and app-open ads share, all but their names. Shown, the ad is AdActivity (the shared
// stand-in screen): showing it reports shown and the impression, a tap on its label is a click,
// closing it dismisses. An ad shows once; a second show fails. Events go to its event listener.
package com.yandex.mobile.ads.common;

import android.app.Activity;

import com.ixvanor.stubads.StandInAdActivity;

public abstract class FullScreenAd<L extends FullScreenAdEventListener> implements StandInAdActivity.ShownAd {
    private final String kind;
    private final String adUnitId;
    private L listener;
    private boolean shown;
    private boolean dismissed;

    protected FullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(L listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            YandexStandIn.MAIN.post(() -> {
                if (listener != null) listener.onAdFailedToShow(new AdError("The ad has already been shown"));
            });
            return;
        }
        shown = true;
        StandInAdActivity.show(activity, AdActivity.class, this);
    }

    @Override
    public String label() {
        return kind + ": " + adUnitId;
    }

    @Override
    public void opened() {
        if (listener != null) listener.onAdShown();
        YandexStandIn.MAIN.post(() -> {
            if (!dismissed && listener != null) listener.onAdImpression(YandexStandIn.impression(adUnitId));
        });
    }

    @Override
    public void clicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void closed(boolean byButton) {
        if (dismissed) return;
        dismissed = true;
        if (listener != null) listener.onAdDismissed();
    }
}
