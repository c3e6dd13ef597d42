// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: a full-screen ad.
// A load (or a preload and then a load) makes it ready, or fails by StandInAds' rule; show opens
// InMobiAdActivity (the shared stand-in screen), which reports displayed, a tap on its label as a
// click, and its close button as rewards unlocked and then dismissed (Back: only dismissed). A
// ready ad shows once.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.ixvanor.stubads.StandInAdActivity;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial implements StandInAdActivity.ShownAd {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras;
    private AdMetaInfo fetched;
    private AdMetaInfo loaded;

    private final PreloadManager preloadManager = new PreloadManager() {
        @Override
        public void preload() {
            StandInAds.MAIN.post(() -> {
                InMobiAdRequestStatus error = StandInAds.loadError(placementId);
                if (error != null) {
                    listener.onAdFetchFailed(InMobiInterstitial.this, error);
                } else {
                    fetched = StandInAds.fill(placementId);
                    listener.onAdFetchSuccessful(InMobiInterstitial.this, fetched);
                }
            });
        }

        @Override
        public void load() {
            if (fetched == null) {
                InMobiInterstitial.this.load();
                return;
            }
            AdMetaInfo info = fetched;
            fetched = null;
            StandInAds.MAIN.post(() -> {
                loaded = info;
                listener.onAdLoadSucceeded(InMobiInterstitial.this, info);
            });
        }
    };

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras == null ? null : new HashMap<>(extras);
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        StandInAds.MAIN.post(() -> {
            InMobiAdRequestStatus error = StandInAds.loadError(placementId);
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                loaded = StandInAds.fill(placementId);
                listener.onAdLoadSucceeded(this, loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show() {
        AdMetaInfo info = loaded;
        loaded = null;
        if (info == null) {
            StandInAds.MAIN.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        StandInAdActivity.show(context, InMobiAdActivity.class, this);
    }

    @Override
    public String label() {
        return "InMobi interstitial " + placementId;
    }

    @Override
    public void opened() {
        listener.onAdDisplayed(this, StandInAds.fill(placementId));
    }

    @Override
    public void clicked() {
        listener.onAdClicked(this, new HashMap<>());
    }

    @Override
    public void closed(boolean byButton) {
        if (byButton) listener.onRewardsUnlocked(this, new HashMap<>());
        listener.onAdDismissed(this);
    }
}
