// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.appopenad), an ad service not served
// here: an app-open ad, a plain FullScreenAd whose events go to its event listener.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.FullScreenAd;

public class AppOpenAd extends FullScreenAd<AppOpenAdEventListener> {
    AppOpenAd(String adUnitId) {
        super("Yandex app open", adUnitId);
    }
}
