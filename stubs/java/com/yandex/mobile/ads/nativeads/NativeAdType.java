// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// the kind of a native ad.
package com.yandex.mobile.ads.nativeads;

public enum NativeAdType {
    CONTENT, MEDIA
}
