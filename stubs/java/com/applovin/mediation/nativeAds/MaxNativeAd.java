// Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds), an ad service not served here: a native
// ad's assets, built with Builder. prepareForInteraction registers the views a user may tap.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MaxNativeAd {
    public static final class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            this.uri = null;
        }

        public MaxNativeAdImage(Uri uri) {
            this.drawable = null;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static class Builder {
        private String title;
        private String body;
        private String advertiser;
        private String callToAction;
        private float mediaContentAspectRatio;
        private Double starRating;
        private View mediaView;
        private View optionsView;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setMediaContentAspectRatio(float ratio) {
            this.mediaContentAspectRatio = ratio;
            return this;
        }

        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setOptionsView(View optionsView) {
            this.optionsView = optionsView;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainImage(MaxNativeAdImage mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public MaxNativeAd build() {
            return new MaxNativeAd(this);
        }
    }

    private final Builder builder;

    public MaxNativeAd(Builder builder) {
        // Keeps the builder itself rather than copies of its values, so a setter called on that
        // builder after build changes what this ad's getters return, unlike the SDK's ad, which
        // takes its values when it is built.
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    public String getBody() {
        return builder.body;
    }

    public String getAdvertiser() {
        return builder.advertiser;
    }

    public String getCallToAction() {
        return builder.callToAction;
    }

    public float getMediaContentAspectRatio() {
        return builder.mediaContentAspectRatio;
    }

    public Double getStarRating() {
        return builder.starRating;
    }

    public View getMediaView() {
        return builder.mediaView;
    }

    public View getOptionsView() {
        return builder.optionsView;
    }

    public MaxNativeAdImage getIcon() {
        return builder.icon;
    }

    public MaxNativeAdImage getMainImage() {
        return builder.mainImage;
    }

    public boolean shouldPrepareViewForInteractionOnMainThread() {
        return true;
    }

    public boolean isContainerClickable() {
        return false;
    }

    /** Registers the views a user may tap; true when they are registered. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        return false;
    }
}
