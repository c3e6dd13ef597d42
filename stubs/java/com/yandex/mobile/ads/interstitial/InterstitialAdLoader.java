// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial), an ad service not served here: loads
// a plain InterstitialAd for an ad unit, as every FullScreenAdLoader does.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAdLoader;

public class InterstitialAdLoader extends FullScreenAdLoader<InterstitialAd, InterstitialAdLoadListener> {
    public InterstitialAdLoader(Context context) {
    }

    @Override
    protected InterstitialAd create(String adUnitId) {
        return new InterstitialAd(adUnitId);
    }
}
