// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.appopenad), an ad service not served here: the
// listener of AppOpenAdLoader.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.FullScreenAdLoadListener;

public interface AppOpenAdLoadListener extends FullScreenAdLoadListener<AppOpenAd> {
}
