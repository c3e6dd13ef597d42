// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.nativeads), an ad service not served here:
// the assets of a native ad. The stand-in's ad has a title naming its ad unit, a body and a call
// to action, and no images, media, rating or feedback.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    private final String adUnitId;

    NativeAdAssets(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Yandex: " + adUnitId;
    }

    public String getBody() {
        return "A plain native ad of the stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getDomain() {
        return null;
    }

    public String getSponsored() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getWarning() {
        return null;
    }

    public NativeAdImage getIcon() {
        return null;
    }

    public NativeAdImage getImage() {
        return null;
    }

    public NativeAdMedia getMedia() {
        return null;
    }

    public Float getRating() {
        return null;
    }

    public String getReviewCount() {
        return null;
    }

    public boolean isFeedbackAvailable() {
        return false;
    }
}
