// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: a
// full-screen ad of a location, shown on the stand-in's one screen (ChartboostAdActivity).
package com.chartboost.sdk.ads;

import android.content.Context;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostAdActivity;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class FullscreenAd implements Ad {
    private static final Map<String, FullscreenAd> SHOWING = new HashMap<>();
    private static int lastKey;

    final String location;
    private final AdCallback callback;
    private boolean cached;
    private boolean visible;

    FullscreenAd(String location, AdCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void cache() {
        StandInCache.cache(location, callback, () -> cached = true);
    }

    @Override
    public void cache(String bidResponse) {
        cache();
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public void show() {
        Chartboost.post(() -> {
            ShowEvent event = new ShowEvent(location);
            callback.onAdRequestedToShow(event);
            Context context = Chartboost.getContext();
            ShowError.Code error = visible ? ShowError.Code.AD_ALREADY_VISIBLE
                    : !cached ? ShowError.Code.NO_CACHED_AD
                    : context == null ? ShowError.Code.SESSION_NOT_STARTED : null;
            if (error != null) {
                callback.onAdShown(event, new ShowError(error, null));
                return;
            }
            cached = false;
            visible = true;
            String key = String.valueOf(++lastKey);
            SHOWING.put(key, this);
            context.startActivity(new Intent(context, ChartboostAdActivity.class)
                    .putExtra(ChartboostAdActivity.EXTRA_AD, key)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    @Override
    public void clearCache() {
        cached = false;
    }

    /** The ad the screen was opened for, taken once. */
    public static FullscreenAd showing(String key) {
        return SHOWING.remove(key);
    }

    /** The label of the screen. */
    public String label() {
        return "Chartboost " + getClass().getSimpleName().toLowerCase() + " " + location;
    }

    /** The screen is on: the show and the impression. */
    public void onShown() {
        callback.onAdShown(new ShowEvent(location), null);
        callback.onImpressionRecorded(new ImpressionEvent(location));
    }

    public void onClicked() {
        callback.onAdClicked(new ClickEvent(location), null);
    }

    /** The screen is closed; called once. */
    public void onClosed() {
        if (!visible) return;
        visible = false;
        onDismissed(location);
    }

    abstract void onDismissed(String location);
}
