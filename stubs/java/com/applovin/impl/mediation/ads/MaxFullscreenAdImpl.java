// Stand-in for AppLovin MAX (com.applovin.impl.mediation.ads), an ad service not served here: a
// full-screen ad (interstitial, rewarded, app open) of a MAX unit. A unit that names a network
// adapter (MediatedAdapterHost) is loaded and shown by that adapter, created by class name; any
// other unit fills with a plain ad unless it contains "nofill" (then 204, no fill), shown on
// AppLovinFullscreenActivity: showing reports displayed and the revenue (the impression), a tap a
// click, the close button a rewarded ad's reward, then hidden. Results arrive on the main thread. The
// adapter of a unit is destroyed once its ad is hidden.
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.mediation.MediatedAdapterHost;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.u2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows one full-screen unit without any ad server or waterfall, unlike MAX's own class,
 * which requests its ads through the SDK. Here a unit either goes straight to the one adapter its
 * id names, or is filled or refused locally on the main thread. A loaded ad waits in ad until
 * showAd takes it, so each load allows one show. destroy drops the adapter and the listeners.
 */
public class MaxFullscreenAdImpl {
    /** Gives the activity to show in when showAd gets none. */
    public interface a_2 {
        Activity getActivity();
    }

    private final String adUnitId;
    private final MaxAdFormat format;
    private final a_2 activityProvider;
    private final String name;
    private final Context context;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private Object adapter;
    private MaxAdapterResponseParameters parameters;
    private u2_2 ad;
    private boolean destroyed;

    /**
     * The sdk argument is neither stored nor used here, while MAX's own class does its loading
     * through that SDK object.
     */
    public MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format, a_2 activityProvider, String name,
                               k_2 sdk, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activityProvider = activityProvider;
        this.name = name;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        ad = null;
        String adapterClass = MediatedAdapterHost.adapterClassName(adUnitId);
        if (adapterClass == null) {
            MediatedAdapterHost.MAIN.post(() -> {
                if (destroyed || listener == null) return;
                if (adUnitId.contains("nofill")) {
                    listener.onAdLoadFailed(adUnitId, MaxAdapterError.NO_FILL);
                } else {
                    ad = u2_2.ofNetwork(adUnitId, format, null);
                    listener.onAdLoaded(ad);
                }
            });
            return;
        }
        if (adapter == null) adapter = MediatedAdapterHost.createAdapter(adapterClass);
        parameters = MediatedAdapterHost.parameters(adUnitId, extraParameters, localExtraParameters);
        AdapterEvents events = new AdapterEvents(adapterClass, parameters.getThirdPartyAdPlacementId());
        Activity activity = activityProvider != null ? activityProvider.getActivity() : null;
        if (format == MaxAdFormat.INTERSTITIAL && adapter instanceof MaxInterstitialAdapter) {
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity, events);
        } else if (format == MaxAdFormat.REWARDED && adapter instanceof MaxRewardedAdapter) {
            ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, activity, events);
        } else if (format == MaxAdFormat.APP_OPEN && adapter instanceof MaxAppOpenAdapter) {
            ((MaxAppOpenAdapter) adapter).loadAppOpenAd(parameters, activity, events);
        } else {
            events.loadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        }
    }

    public void showAd(String placement, String customData, Activity activity) {
        u2_2 shown = ad;
        Activity showActivity = activity != null || activityProvider == null ? activity : activityProvider.getActivity();
        if (shown == null) {
            MediatedAdapterHost.MAIN.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(null, new MaxAdapterError(-24, "Ad not ready"));
            });
            return;
        }
        ad = null;
        if (adapter != null) {
            AdapterEvents events = new AdapterEvents(shown);
            if (format == MaxAdFormat.INTERSTITIAL) {
                ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, showActivity, events);
            } else if (format == MaxAdFormat.REWARDED) {
                ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, showActivity, events);
            } else {
                ((MaxAppOpenAdapter) adapter).showAppOpenAd(parameters, showActivity, events);
            }
            return;
        }
        AppLovinFullscreenActivity.show(showActivity != null ? showActivity : context,
                "AppLovin " + name + ": " + adUnitId, new AppLovinFullscreenActivity.Events() {
                    @Override
                    public void onShown() {
                        displayed(shown);
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) listener.onAdClicked(shown);
                    }

                    @Override
                    public void onClosed(boolean closeButton) {
                        if (closeButton) rewarded(shown, MaxRewardImpl.createDefault());
                        if (listener != null) listener.onAdHidden(shown);
                    }
                });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        if (adapter instanceof MaxAdapter) ((MaxAdapter) adapter).onDestroy();
        adapter = null;
        listener = null;
        revenueListener = null;
    }

    private void displayed(MaxAd shown) {
        if (listener != null) listener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
    }

    private void rewarded(MaxAd shown, MaxReward reward) {
        if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(shown, reward);
        }
    }

    /** What the adapter reports, passed on to this ad's listeners on the main thread. */
    private final class AdapterEvents implements MaxInterstitialAdapterListener, MaxRewardedAdapterListener,
            MaxAppOpenAdapterListener {
        private final String adapterClass;
        private final String placement;
        private u2_2 shown;

        AdapterEvents(String adapterClass, String placement) {
            this.adapterClass = adapterClass;
            this.placement = placement;
        }

        AdapterEvents(u2_2 shown) {
            this(shown.b(), shown.getNetworkPlacement());
            this.shown = shown;
        }

        private void post(Runnable action) {
            MediatedAdapterHost.MAIN.post(() -> {
                if (!destroyed && listener != null) action.run();
            });
        }

        void loaded() {
            post(() -> {
                ad = u2_2.ofAdapter(adUnitId, format, adapterClass, placement);
                // An adapter may report its show to the listener it got with the load: that one names the ad too.
                shown = ad;
                listener.onAdLoaded(ad);
            });
        }

        void loadFailed(MaxAdapterError error) {
            post(() -> listener.onAdLoadFailed(adUnitId, error));
        }

        void displayed() {
            post(() -> MaxFullscreenAdImpl.this.displayed(shown));
        }

        void displayFailed(MaxAdapterError error) {
            post(() -> listener.onAdDisplayFailed(shown, error));
        }

        void clicked() {
            post(() -> listener.onAdClicked(shown));
        }

        /** Hidden, the shown ad is done: the host destroys its adapter, and the next load creates a new one. */
        void hidden() {
            post(() -> {
                listener.onAdHidden(shown);
                if (adapter instanceof MaxAdapter) ((MaxAdapter) adapter).onDestroy();
                adapter = null;
            });
        }

        @Override public void onInterstitialAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onInterstitialAdLoadFailed(MaxAdapterError error) { loadFailed(error); }
        @Override public void onInterstitialAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onInterstitialAdClicked() { clicked(); }
        @Override public void onInterstitialAdHidden() { hidden(); }

        @Override public void onRewardedAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onRewardedAdLoadFailed(MaxAdapterError error) { loadFailed(error); }
        @Override public void onRewardedAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onRewardedAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onRewardedAdClicked() { clicked(); }
        @Override public void onRewardedAdHidden() { hidden(); }
        @Override public void onUserRewarded(MaxReward reward) { post(() -> rewarded(shown, reward)); }

        @Override public void onAppOpenAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onAppOpenAdLoadFailed(MaxAdapterError error) { loadFailed(error); }
        @Override public void onAppOpenAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onAppOpenAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onAppOpenAdClicked() { clicked(); }
        @Override public void onAppOpenAdHidden() { hidden(); }
    }
}
