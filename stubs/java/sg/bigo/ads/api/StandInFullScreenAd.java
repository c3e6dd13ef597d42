// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded
// interstitial, rewarded video or splash ad. show opens AdActivity (the shared stand-in screen) once:
// its start reports opened and the impression, a tap on its label a click, and closing it (button
// or Back) ends the ad: a rewarded video closed with its button earns the reward first, a splash
// reports a skip, then every kind reports closed. A second show, or a show without an activity,
// reports an error instead.
package sg.bigo.ads.api;

import android.app.Activity;

import com.ixvanor.stubads.StandInAdActivity;

final class StandInFullScreenAd extends StandInAd implements InterstitialAd, RewardVideoAd, SplashAd,
        StandInAdActivity.ShownAd {
    private final String kind;
    private final String appName;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean closed;

    StandInFullScreenAd(StandInRequest request, String kind, String appName) {
        super(request);
        this.kind = kind;
        this.appName = appName;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        AdError error = null;
        if (isExpired()) {
            error = new AdError(AdError.ERROR_CODE_AD_EXPIRED, "The ad is destroyed");
        } else if (shown) {
            error = new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, "The ad has already been shown");
        } else if (activity == null) {
            error = new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, "No activity to show the ad in");
        }
        if (error != null) {
            AdError showError = error;
            MAIN.post(() -> {
                if (listener != null) listener.onAdError(showError);
            });
            return;
        }
        shown = true;
        StandInAdActivity.show(activity, AdActivity.class, this);
    }

    @Override
    public String label() {
        return label(kind) + (appName != null ? "\n" + appName : "");
    }

    @Override
    public void opened() {
        if (listener == null) return;
        listener.onAdOpened();
        listener.onAdImpression();
    }

    @Override
    public void clicked() {
        if (listener != null && !closed) listener.onAdClicked();
    }

    /** Ends the ad once; byButton is false for Back or a screen that went away. */
    @Override
    public void closed(boolean byButton) {
        if (closed) return;
        closed = true;
        if (listener == null) return;
        if (byButton && listener instanceof RewardAdInteractionListener) {
            ((RewardAdInteractionListener) listener).onAdRewarded();
        }
        if (listener instanceof SplashAdInteractionListener) {
            ((SplashAdInteractionListener) listener).onAdSkipped();
        }
        listener.onAdClosed();
    }
}
