// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.nativeAd), an ad service not served
// here: a loaded native ad (loads as PangleAd says). Registered in a container it reports showed
// (the impression) once the container is in a window, once; a tap on a click or creative view is
// a click.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PangleAd;

import java.util.List;

public final class PAGNativeAd extends PangleAd {
    private final PAGNativeAdData data;
    private PAGNativeAdInteractionListener listener;
    private boolean showed;

    private PAGNativeAd(String slotId) {
        super(slotId);
        data = new PAGNativeAdData(slotId);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(slotId, listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        this.listener = listener;
        View.OnClickListener click = v -> {
            if (this.listener != null) this.listener.onAdClicked();
        };
        if (clickViews != null) for (View view : clickViews) view.setOnClickListener(click);
        if (creativeViews != null) for (View view : creativeViews) view.setOnClickListener(click);
        if (container.isAttachedToWindow()) {
            MAIN.post(this::onShowed);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    onShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void onShowed() {
        if (showed) return;
        showed = true;
        if (listener != null) listener.onAdShowed();
    }
}
