// Stand-in for the InMobi SDK (com.inmobi.ads), an ad service not served here: a full-screen ad.
// A load (or a preload and then a load) makes it ready, or fails by StandInAds' rule; show opens
// InMobiAdActivity, which reports displayed, a tap on its label as a click, and its close button
// as rewards unlocked and then dismissed. A ready ad shows once.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.rendering.InMobiAdActivity;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {
    private static final Map<String, InMobiInterstitial> SHOWING = new HashMap<>();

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
        String key = String.valueOf(System.identityHashCode(this));
        SHOWING.put(key, this);
        Intent intent = new Intent(context, InMobiAdActivity.class).putExtra(InMobiAdActivity.EXTRA_AD, key);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The interstitial that InMobiAdActivity shows, taken once. */
    public static InMobiInterstitial showing(String key) {
        return key == null ? null : SHOWING.remove(key);
    }

    /** Its label on InMobiAdActivity. */
    public String label() {
        return "InMobi interstitial " + placementId;
    }

    /** InMobiAdActivity's reports. */
    public void onDisplayed() {
        listener.onAdDisplayed(this, StandInAds.fill(placementId));
    }

    public void onClicked() {
        listener.onAdClicked(this, new HashMap<>());
    }

    public void onClosed(boolean byUser) {
        if (byUser) listener.onRewardsUnlocked(this, new HashMap<>());
        listener.onAdDismissed(this);
    }
}
