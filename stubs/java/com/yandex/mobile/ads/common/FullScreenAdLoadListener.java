// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: the
// listener of a FullScreenAdLoader, which AppOpenAdLoadListener and InterstitialAdLoadListener name.
package com.yandex.mobile.ads.common;

public interface FullScreenAdLoadListener<A> {
    void onAdLoaded(A ad);

    void onAdFailedToLoad(AdRequestError error);
}
