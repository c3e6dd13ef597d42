// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: the
// events of a shown FullScreenAd, which AppOpenAdEventListener and InterstitialAdEventListener name.
package com.yandex.mobile.ads.common;

public interface FullScreenAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);
}
