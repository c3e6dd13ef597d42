// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.banner), an ad service not served
// here: a loaded banner (loads as PangleAd says). Its view is a plain text naming the slot and the
// size; attached to a window the first time it reports showed (the impression), a tap on it a
// click. destroy detaches the listener.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGBannerAd extends PangleAd {
    private final PAGBannerSize size;
    private PAGBannerAdInteractionListener listener;
    private TextView view;
    private boolean showed;

    private PAGBannerAd(String slotId, PAGBannerSize size) {
        super(slotId);
        this.size = size;
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(slotId, listener, id -> new PAGBannerAd(id, request.size));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (view == null) {
            view = new TextView(PAGSdk.getContext());
            view.setText("Pangle banner " + size + ": " + getSlotId());
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            float density = view.getResources().getDisplayMetrics().density;
            view.setMinimumWidth(Math.round(size.width * density));
            view.setMinimumHeight(Math.round(size.height * density));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (showed) return;
                    showed = true;
                    if (listener != null) listener.onAdShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
