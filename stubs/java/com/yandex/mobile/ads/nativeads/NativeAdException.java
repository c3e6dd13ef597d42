// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// a native ad that cannot be bound to its views.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
