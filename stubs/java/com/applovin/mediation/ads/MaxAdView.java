// Stand-in for AppLovin MAX (com.applovin.mediation.ads), an ad service not served here: a banner
// view of a MAX unit (banner, leaderboard, MREC). A unit that names a network adapter
// (MediatedAdapterHost) is loaded by that adapter, created by class name, and its view is shown;
// any other unit fills with a label naming AppLovin and the unit unless it contains "nofill" (then
// 204, no fill). The revenue (the impression) is reported when the filled view is attached to a
// window, a tap on the label is a click. Results arrive on the main thread. No auto refresh.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.MediatedAdapterHost;
import com.applovin.impl.u2_2;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public final class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private Object adapter;
    private u2_2 ad;
    private boolean impression;
    private boolean destroyed;

    /**
     * The view's context is always AppLovinSdk.context(), so the Activity handed to an adapter in
     * loadAd is null unless that context is itself an Activity.
     */
    public MaxAdView(String adUnitId, MaxAdFormat format) {
        super(AppLovinSdk.context());
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** The stand-in never refreshes on its own. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        String adapterClass = MediatedAdapterHost.adapterClassName(adUnitId);
        if (adapterClass == null) {
            MediatedAdapterHost.MAIN.post(() -> {
                if (destroyed || listener == null) return;
                if (adUnitId.contains("nofill")) {
                    listener.onAdLoadFailed(adUnitId, MaxAdapterError.NO_FILL);
                    return;
                }
                TextView label = new TextView(getContext());
                label.setText("AppLovin MAX " + format.getLabel() + ": " + adUnitId);
                label.setGravity(Gravity.CENTER);
                label.setBackgroundColor(Color.LTGRAY);
                u2_2 loaded = u2_2.ofNetwork(adUnitId, format, null);
                label.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(loaded);
                });
                show(label, loaded);
            });
            return;
        }
        // One adapter instance is kept for every later load of this view and is released only by
        // destroy.
        if (adapter == null) adapter = MediatedAdapterHost.createAdapter(adapterClass);
        if (!(adapter instanceof MaxAdViewAdapter)) {
            MediatedAdapterHost.MAIN.post(() -> {
                if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, MaxAdapterError.INVALID_CONFIGURATION);
            });
            return;
        }
        // Real MAX takes the network placement from its server response; this stub uses the text
        // after the first ':' of the unit id, or the whole id when there is none (indexOf gives
        // -1), so "net:123" gives "123".
        String placement = adUnitId.substring(adUnitId.indexOf(':') + 1);
        u2_2 loaded = u2_2.ofAdapter(adUnitId, format, adapterClass, placement);
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        ((MaxAdViewAdapter) adapter).loadAdViewAd(
                MediatedAdapterHost.parameters(adUnitId, extraParameters, localExtraParameters), format, activity,
                new MaxAdViewAdapterListener() {
                    private void post(Runnable action) {
                        MediatedAdapterHost.MAIN.post(() -> {
                            if (!destroyed && listener != null) action.run();
                        });
                    }

                    @Override
                    public void onAdViewAdLoaded(View adView, Bundle extraInfo) {
                        post(() -> show(adView, loaded));
                    }

                    @Override
                    public void onAdViewAdLoadFailed(MaxAdapterError error) {
                        post(() -> listener.onAdLoadFailed(adUnitId, error));
                    }

                    @Override
                    public void onAdViewAdDisplayed() {
                        post(() -> paid(loaded));
                    }

                    @Override
                    public void onAdViewAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) {
                        post(() -> listener.onAdDisplayFailed(loaded, error));
                    }

                    @Override
                    public void onAdViewAdClicked() {
                        post(() -> listener.onAdClicked(loaded));
                    }
                });
    }

    private void show(View content, u2_2 loaded) {
        removeAllViews();
        if (content.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ad = loaded;
        // An adapter's view pays only when the adapter calls onAdViewAdDisplayed, while a local
        // label pays at once if the view is already attached, else on attach.
        impression = adapter != null;
        listener.onAdLoaded(loaded);
        if (!impression && isAttachedToWindow()) paid(loaded);
    }

    private void paid(u2_2 shown) {
        impression = true;
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && !impression) paid(ad);
    }

    public void destroy() {
        destroyed = true;
        if (adapter instanceof MaxAdapter) ((MaxAdapter) adapter).onDestroy();
        adapter = null;
        ad = null;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
