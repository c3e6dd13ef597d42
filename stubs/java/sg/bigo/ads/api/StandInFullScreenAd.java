// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a loaded
// interstitial, rewarded video or splash ad. show opens AdActivity once: its start reports opened
// and the impression, a tap on its label a click, and closing it (button or Back) ends the ad: a
// rewarded video closed with its button earns the reward first, a splash reports a skip, then every
// kind reports closed. A second show, or a show without an activity, reports an error instead.
package sg.bigo.ads.api;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

final class StandInFullScreenAd extends StandInAd implements InterstitialAd, RewardVideoAd, SplashAd {
    static final String EXTRA_AD = "sg.bigo.ads.api.AD";
    private static final Map<String, StandInFullScreenAd> SHOWING = new HashMap<>();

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
        SHOWING.put(getCreativeId(), this);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(EXTRA_AD, getCreativeId()));
    }

    static StandInFullScreenAd showing(String id) {
        return id == null ? null : SHOWING.get(id);
    }

    String label() {
        return label(kind) + (appName != null ? "\n" + appName : "");
    }

    void onOpened() {
        if (listener == null) return;
        listener.onAdOpened();
        listener.onAdImpression();
    }

    void onClicked() {
        if (listener != null && !closed) listener.onAdClicked();
    }

    /** Ends the ad once; closeButton is false for Back or a screen that went away. */
    void onClosed(boolean closeButton) {
        if (closed) return;
        closed = true;
        SHOWING.remove(getCreativeId());
        if (listener == null) return;
        if (closeButton && listener instanceof RewardAdInteractionListener) {
            ((RewardAdInteractionListener) listener).onAdRewarded();
        }
        if (listener instanceof SplashAdInteractionListener) {
            ((SplashAdInteractionListener) listener).onAdSkipped();
        }
        listener.onAdClosed();
    }
}
