// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// media of a native ad: a plain image, no video.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public final class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public float getAspectRatio() {
        return (float) mainImage.getIntrinsicWidth() / mainImage.getIntrinsicHeight();
    }

    public boolean hasVideoContent() {
        return false;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
