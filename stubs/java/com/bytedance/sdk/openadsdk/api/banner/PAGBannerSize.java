// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.banner), an ad service not served
// here: a banner size in dp. The anchored adaptive size is 90 high from 728 wide on and 50 high
// below; the inline one keeps the given width and maximum height. Sizes compare by value.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;

public final class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);
    public static final PAGBannerSize BANNER_W_300_H_250 = new PAGBannerSize(300, 250);
    public static final PAGBannerSize BANNER_W_728_H_90 = new PAGBannerSize(728, 90);

    final int width;
    final int height;

    private PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PAGBannerSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new PAGBannerSize(width, width >= 728 ? 90 : 50);
    }

    public static PAGBannerSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new PAGBannerSize(width, maxHeight);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PAGBannerSize && ((PAGBannerSize) other).width == width
                && ((PAGBannerSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
