// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.appopenad), an ad service not served here: loads
// a plain AppOpenAd for an ad unit, as every FullScreenAdLoader does.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAdLoader;

public class AppOpenAdLoader extends FullScreenAdLoader<AppOpenAd, AppOpenAdLoadListener> {
    public AppOpenAdLoader(Context context) {
    }

    @Override
    protected AppOpenAd create(String adUnitId) {
        return new AppOpenAd(adUnitId);
    }
}
