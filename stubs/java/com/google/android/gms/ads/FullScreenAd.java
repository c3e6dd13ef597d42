// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: what
// interstitial, rewarded and app-open ads share. A load with an ad unit delivers a plain ad on the
// main thread; a load without one, or with one containing "nofill", fails. Shown, the ad is
// AdActivity (the shared stand-in screen): showing it reports showed and a paid event (the
// impression), a tap on its label is a click, and its close button earns a rewarded ad's reward,
// then dismisses (Back and the screen going away only dismiss). An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.ixvanor.stubads.StandInAdActivity;

public abstract class FullScreenAd implements StandInAdActivity.ShownAd {
    /** Creates the loaded ad for its unit. */
    protected interface Factory<AdT> {
        AdT create(String adUnitId);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String kind;
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private OnUserEarnedRewardListener rewardListener;
    private boolean immersiveMode;
    private boolean shown;
    private boolean dismissed;

    protected FullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, Factory<AdT> factory) {
        MAIN.post(() -> {
            LoadAdError error = AdRequest.loadError(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(factory.create(adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            MAIN.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                }
            });
            return;
        }
        shown = true;
        this.rewardListener = rewardListener;
        StandInAdActivity.show(activity, AdActivity.class, this);
    }

    @Override
    public String label() {
        return kind + ": " + adUnitId;
    }

    @Override
    public boolean immersive() {
        return immersiveMode;
    }

    @Override
    public void opened() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
        MAIN.post(() -> {
            if (onPaidEventListener != null && !dismissed) onPaidEventListener.onPaidEvent(AdValue.impression());
        });
    }

    @Override
    public void clicked() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdClicked();
    }

    /** Dismisses the ad once; closed with its button, a rewarded ad first earns its reward. */
    @Override
    public void closed(boolean byButton) {
        if (dismissed) return;
        dismissed = true;
        if (byButton && rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
        });
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
