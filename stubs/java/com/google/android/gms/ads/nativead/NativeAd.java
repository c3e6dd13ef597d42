// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead), an ad service not served
// here: a native ad whose headline, body and call to action name its unit, with plain images (a
// coloured square icon and a 16:9 coloured picture). Bound to a NativeAdView it reports a paid
// event (the impression) once; a tap on a registered asset view is a click.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public final class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return null;
        }
    }

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final Image icon = new Image(plainImage(Color.rgb(66, 133, 244), 64, 64));
    private final Image image = new Image(plainImage(Color.rgb(255, 224, 130), 320, 180));
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;

    /** Made by AdLoader for a unit that fills; clicks go to the loader's ad listener. */
    public NativeAd(String adUnitId, AdListener adListener, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.responseInfo = responseInfo;
    }

    private static Drawable plainImage(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getHeadline() {
        return "Test ad: " + adUnitId;
    }

    public String getBody() {
        return "A plain native ad of unit " + adUnitId + ".";
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public MediaContent getMediaContent() {
        return new MediaContent(image.getDrawable());
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.impression());
        });
    }

    void performClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }
}
