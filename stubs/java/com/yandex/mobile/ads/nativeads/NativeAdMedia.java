// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// the media asset of a native ad.
package com.yandex.mobile.ads.nativeads;

public class NativeAdMedia {
    private final float aspectRatio;

    public NativeAdMedia(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
