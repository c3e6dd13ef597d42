// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad service not served here: what
// interstitial and app-open ads share. Shown, the ad is AdActivity: showing it reports shown and
// the impression, a tap on its label is a click, closing it dismisses. An ad shows once; a second
// show fails.
package com.yandex.mobile.ads.common;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class FullScreenAd {
    static final String EXTRA_AD = "com.yandex.mobile.ads.AD";
    private static final Map<String, FullScreenAd> SHOWING = new HashMap<>();

    private final String kind;
    private final String adUnitId;
    private final String id = UUID.randomUUID().toString();
    private boolean shown;
    private boolean dismissed;

    protected FullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    protected abstract void onShown();

    protected abstract void onFailedToShow(AdError error);

    protected abstract void onImpression(ImpressionData data);

    protected abstract void onClicked();

    protected abstract void onDismissed();

    protected void showAd(Activity activity) {
        if (shown) {
            YandexStandIn.MAIN.post(() -> onFailedToShow(new AdError("The ad has already been shown")));
            return;
        }
        shown = true;
        SHOWING.put(id, this);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(EXTRA_AD, id));
    }

    static FullScreenAd showing(String id) {
        return id == null ? null : SHOWING.get(id);
    }

    String label() {
        return kind + ": " + adUnitId;
    }

    void started() {
        onShown();
        YandexStandIn.MAIN.post(() -> {
            if (!dismissed) onImpression(YandexStandIn.impression(adUnitId));
        });
    }

    void clicked() {
        onClicked();
    }

    void closed() {
        if (dismissed) return;
        dismissed = true;
        SHOWING.remove(id);
        onDismissed();
    }
}
