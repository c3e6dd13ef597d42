// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: a
// full-screen ad of a location, shown on ChartboostAdActivity (the shared stand-in screen).
package com.chartboost.sdk.ads;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostAdActivity;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.ixvanor.stubads.StandInAdActivity;

public abstract class FullscreenAd implements Ad, StandInAdActivity.ShownAd {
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
        // The bid response is ignored in this stub and a plain cache runs instead, unlike the
        // Chartboost SDK, which caches the ad carried by the bid response.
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
            StandInAdActivity.show(context, ChartboostAdActivity.class, this);
        });
    }

    @Override
    public void clearCache() {
        cached = false;
    }

    @Override
    public String label() {
        return "Chartboost " + getClass().getSimpleName().toLowerCase() + " " + location;
    }

    /** The screen is on: the show and the impression. */
    @Override
    public void opened() {
        callback.onAdShown(new ShowEvent(location), null);
        callback.onImpressionRecorded(new ImpressionEvent(location));
    }

    @Override
    public void clicked() {
        callback.onAdClicked(new ClickEvent(location), null);
    }

    /** The screen is closed (by any means); called once. */
    @Override
    public void closed(boolean byButton) {
        if (!visible) return;
        visible = false;
        onDismissed(location);
    }

    abstract void onDismissed(String location);
}
