// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.nativeAd), an ad service not served
// here: an image of a native ad by its address. The stand-in's ads have no images to fetch.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public final class PAGImageItem {
    private final String imageUrl;

    PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
