// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial), an ad service not served here: the
// listener of InterstitialAdLoader.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullScreenAdLoadListener;

public interface InterstitialAdLoadListener extends FullScreenAdLoadListener<InterstitialAd> {
}
