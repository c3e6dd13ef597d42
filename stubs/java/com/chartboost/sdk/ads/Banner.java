// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: a banner
// view of a location. Once cached, show() fills it with a label naming the network and the
// location (tapping it is a click) and reports the show and the impression.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Banner extends FrameLayout implements Ad {
    public enum BannerSize {
        STANDARD(320, 50), MEDIUM(300, 250), LEADERBOARD(728, 90);

        final int width;
        final int height;

        BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final String location;
    private final BannerSize size;
    private final BannerCallback callback;
    private boolean cached;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        this.location = location;
        this.size = size;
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
            if (!cached) {
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD, null));
                return;
            }
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Chartboost banner " + location);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.LTGRAY);
            label.setOnClickListener(v -> callback.onAdClicked(new ClickEvent(location), null));
            addView(label, new LayoutParams((int) (size.width * density), (int) (size.height * density), Gravity.CENTER));
            callback.onAdShown(event, null);
            callback.onImpressionRecorded(new ImpressionEvent(location));
        });
    }

    @Override
    public void clearCache() {
        cached = false;
        removeAllViews();
    }

    /** Takes the banner off the screen it is on. */
    public void detach() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
