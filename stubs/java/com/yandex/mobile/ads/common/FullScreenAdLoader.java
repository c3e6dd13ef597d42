// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: what
// the interstitial and app-open loaders share. A load delivers a plain ad for an ad unit, or fails
// as YandexStandIn.loadError says. The result goes to the listener set when it is delivered (on the
// main thread); none set, it is dropped.
package com.yandex.mobile.ads.common;

public abstract class FullScreenAdLoader<A, L extends FullScreenAdLoadListener<A>> {
    private L listener;

    public void setAdLoadListener(L listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        String adUnitId = configuration.getAdUnitId();
        YandexStandIn.MAIN.post(() -> {
            if (listener == null) return;
            AdRequestError error = YandexStandIn.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded(create(adUnitId));
            }
        });
    }

    /** The loaded ad of the unit. */
    protected abstract A create(String adUnitId);
}
