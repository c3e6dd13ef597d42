// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: the
// screen of its interstitial and app-open ads (FullScreenAd), the shared stand-in screen.
package com.yandex.mobile.ads.common;

public final class AdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
