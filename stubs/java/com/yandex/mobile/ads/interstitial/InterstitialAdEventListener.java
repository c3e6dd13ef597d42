// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial), an ad service not served here: the
// events of a shown InterstitialAd.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullScreenAdEventListener;

public interface InterstitialAdEventListener extends FullScreenAdEventListener {
}
