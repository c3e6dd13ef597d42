// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here:
// the format a bidder token is asked for.
package com.yandex.mobile.ads.common;

public enum AdType {
    BANNER, INTERSTITIAL, REWARDED, APP_OPEN_AD, NATIVE, UNKNOWN
}
