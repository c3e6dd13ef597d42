// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: a banner view. A
// load (or a preload and then a load) fills it with a plain text naming the network and the
// placement, or fails by StandInAds' rule; a tap on the text is a click.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;
    private Map<String, String> extras;
    private boolean autoRefresh = true;
    private AnimationType animationType;
    private AdMetaInfo fetched;
    private boolean destroyed;

    private final PreloadManager preloadManager = new PreloadManager() {
        @Override
        public void preload() {
            StandInAds.MAIN.post(() -> {
                if (destroyed || listener == null) return;
                InMobiAdRequestStatus error = StandInAds.loadError(placementId);
                if (error != null) {
                    listener.onAdFetchFailed(InMobiBanner.this, error);
                } else {
                    fetched = StandInAds.fill(placementId);
                    listener.onAdFetchSuccessful(InMobiBanner.this, fetched);
                }
            });
        }

        @Override
        public void load() {
            if (fetched == null) {
                InMobiBanner.this.load();
                return;
            }
            AdMetaInfo info = fetched;
            fetched = null;
            StandInAds.MAIN.post(() -> show(info));
        }
    };

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras == null ? null : new HashMap<>(extras);
    }

    /**
     * The flag is stored but never read, so a banner here shows one ad per load and never
     * refreshes, whereas InMobi reloads a banner on its refresh interval while auto-refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    /**
     * The type is stored but never applied, and only ANIMATION_OFF is defined, whereas InMobi also
     * offers alpha and axis-rotation transitions between refreshed ads.
     */
    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        StandInAds.MAIN.post(() -> {
            if (destroyed || listener == null) return;
            InMobiAdRequestStatus error = StandInAds.loadError(placementId);
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                show(StandInAds.fill(placementId));
            }
        });
    }

    private void show(AdMetaInfo info) {
        if (destroyed || listener == null) return;
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("InMobi banner " + placementId);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        text.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this, new HashMap<>());
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onAdLoadSucceeded(this, info);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
