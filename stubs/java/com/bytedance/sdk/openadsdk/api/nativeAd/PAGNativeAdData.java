// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.nativeAd), an ad service not served
// here: the assets of a native ad: title, description and button text naming its slot, no icon,
// an image media view (a plain coloured box, made once) and a small "AD" logo view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo
    }

    private final String slotId;
    private View mediaView;
    private View adLogoView;

    PAGNativeAdData(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Pangle native ad: " + slotId;
    }

    public String getDescription() {
        return "A plain native ad of slot " + slotId + ".";
    }

    public String getButtonText() {
        return "Open " + slotId;
    }

    public PAGImageItem getIcon() {
        return null;
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        if (mediaView == null) {
            TextView view = new TextView(PAGSdk.getContext());
            view.setText("Pangle media: " + slotId);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(255, 224, 130));
            view.setMinimumHeight(Math.round(180 * view.getResources().getDisplayMetrics().density));
            mediaView = view;
        }
        return mediaView;
    }

    public View getAdLogoView() {
        if (adLogoView == null) {
            TextView view = new TextView(PAGSdk.getContext());
            view.setText("AD");
            view.setTextSize(9);
            view.setGravity(Gravity.CENTER);
            adLogoView = view;
        }
        return adLogoView;
    }
}
