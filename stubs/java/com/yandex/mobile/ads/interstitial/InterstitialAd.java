// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial), an ad service not served
// here: an interstitial ad, a plain FullScreenAd whose events go to its event listener.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullScreenAd;

public class InterstitialAd extends FullScreenAd<InterstitialAdEventListener> {
    InterstitialAd(String adUnitId) {
        super("Yandex interstitial", adUnitId);
    }
}
