// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: what
// interstitial, rewarded and app-open ads share. A load with an ad unit delivers a plain ad on the
// main thread; a load without one, or with one containing "nofill", fails. Shown, the ad is
// AdActivity: showing it reports showed and a paid event (the impression), a tap on its label is a
// click, and its close button earns a rewarded ad's reward, then dismisses. An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.HashMap;
import java.util.Map;

public abstract class FullScreenAd {
    /** Creates the loaded ad for its unit. */
    protected interface Factory<AdT> {
        AdT create(String adUnitId);
    }

    static final String EXTRA_AD = "com.google.android.gms.ads.AD";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, FullScreenAd> SHOWING = new HashMap<>();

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
        SHOWING.put(responseInfo.getResponseId(), this);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(EXTRA_AD, responseInfo.getResponseId()));
    }

    static FullScreenAd showing(String id) {
        return id == null ? null : SHOWING.get(id);
    }

    String label() {
        return kind + ": " + adUnitId;
    }

    boolean isImmersive() {
        return immersiveMode;
    }

    void onShowed() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
        MAIN.post(() -> {
            if (onPaidEventListener != null && !dismissed) onPaidEventListener.onPaidEvent(AdValue.impression());
        });
    }

    void onClicked() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdClicked();
    }

    /** Dismisses the ad once; closed with its button, a rewarded ad first earns its reward. */
    void onClosed(boolean closeButton) {
        if (dismissed) return;
        dismissed = true;
        SHOWING.remove(responseInfo.getResponseId());
        if (closeButton && rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
        });
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
