// Stand-in for the ironSource SDK (com.ironsource.mediationsdk), an ad service not served here:
// the static demand-only API. Init reports success; a load fills unless the instance id contains
// "nofill" (then it fails with IronSourceError 509, 606 for banners); interstitials and rewarded
// videos show in IronSourceAdActivity (the shared stand-in screen). Every callback arrives on the
// main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ixvanor.stubads.StandInAdActivity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile Context appContext;
    private static volatile ISDemandOnlyInterstitialListener interstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyVideos = ConcurrentHashMap.newKeySet();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new ConcurrentHashMap<>();

    private IronSource() {
    }

    public static void initISDemandOnly(Context context, String appKey, InitializationListener listener) {
        appContext = context.getApplicationContext();
        MAIN.post(listener::onInitializationComplete);
    }

    // Banners

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        MAIN.post(() -> {
            if (isNoFill(instanceId)) {
                ISDemandOnlyBannerListener listener = layout.getBannerDemandOnlyListener();
                if (listener != null) listener.onBannerAdLoadFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "No banner fill for " + instanceId));
                return;
            }
            banners.put(instanceId, layout);
            layout.showBanner(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) MAIN.post(layout::destroyBanner);
    }

    // Interstitials

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        MAIN.post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (isNoFill(instanceId)) {
                if (listener != null) listener.onInterstitialAdLoadFailed(instanceId, noFill(instanceId));
                return;
            }
            readyInterstitials.add(instanceId);
            if (listener != null) listener.onInterstitialAdReady(instanceId);
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        MAIN.post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (!readyInterstitials.remove(instanceId) || !startScreen(true, instanceId)) {
                if (listener != null) listener.onInterstitialAdShowFailed(instanceId, noFill(instanceId));
            }
        });
    }

    // Rewarded videos

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        MAIN.post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
            if (isNoFill(instanceId)) {
                if (listener != null) listener.onRewardedVideoAdLoadFailed(instanceId, noFill(instanceId));
                return;
            }
            readyVideos.add(instanceId);
            if (listener != null) listener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        MAIN.post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
            if (!readyVideos.remove(instanceId) || !startScreen(false, instanceId)) {
                if (listener != null) listener.onRewardedVideoAdShowFailed(instanceId, noFill(instanceId));
            }
        });
    }

    /** A shown interstitial or rewarded video on its screen, IronSourceAdActivity (main thread). */
    private static final class Screen implements StandInAdActivity.ShownAd {
        final boolean interstitial;
        final String instanceId;

        Screen(boolean interstitial, String instanceId) {
            this.interstitial = interstitial;
            this.instanceId = instanceId;
        }

        @Override
        public String label() {
            return (interstitial ? "ironSource interstitial\n" : "ironSource rewarded video\n") + instanceId;
        }

        @Override
        public void opened() {
            if (interstitial) {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (listener != null) listener.onInterstitialAdOpened(instanceId);
            } else {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (listener != null) listener.onRewardedVideoAdOpened(instanceId);
            }
        }

        @Override
        public void clicked() {
            if (interstitial) {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (listener != null) listener.onInterstitialAdClicked(instanceId);
            } else {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (listener != null) listener.onRewardedVideoAdClicked(instanceId);
            }
        }

        /** A rewarded video closed with the close button has been watched: rewarded, then closed. */
        @Override
        public void closed(boolean byButton) {
            if (interstitial) {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (listener != null) listener.onInterstitialAdClosed(instanceId);
            } else {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (listener == null) return;
                if (byButton) listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        }
    }

    private static boolean startScreen(boolean interstitial, String instanceId) {
        Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
        Context context = activity != null ? activity : appContext;
        if (context == null) return false;
        StandInAdActivity.show(context, IronSourceAdActivity.class, new Screen(interstitial, instanceId));
        return true;
    }

    /**
     * Fill is decided only by the instance id's text, and a null id also counts as no fill,
     * whereas ironSource requests each ad from its network.
     */
    private static boolean isNoFill(String instanceId) {
        return instanceId == null || instanceId.contains("nofill");
    }

    private static IronSourceError noFill(String instanceId) {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show for " + instanceId);
    }
}
