// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.appopenad), an ad service not served here: the
// events of a shown AppOpenAd.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.FullScreenAdEventListener;

public interface AppOpenAdEventListener extends FullScreenAdEventListener {
}
