// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// shows a spot's full-screen ad on the stand-in's one screen (InneractiveFullscreenAdActivity).
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private static final Map<String, InneractiveFullscreenUnitController> SHOWING = new HashMap<>();
    private static int lastKey;

    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController contentController;
    private boolean visible;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contentController = controller;
    }

    public InneractiveFullscreenAdEventsListenerWithImpressionData getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public InneractiveFullScreenAdRewardedListener getRewardedListener() {
        return rewardedListener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    /** Opens the ad's screen; an ad that is not ready or already on screen enters the error state. */
    public void show(Activity activity) {
        InneractiveAdSpot spot = this.spot;
        if (spot == null || !spot.isReady() || visible) {
            if (eventsListener != null) eventsListener.onAdEnteredErrorState(spot,
                    new AdDisplayError(visible ? "Ad is already shown" : "Ad is not ready"));
            return;
        }
        visible = true;
        String key = String.valueOf(++lastKey);
        SHOWING.put(key, this);
        activity.startActivity(new Intent(activity, InneractiveFullscreenAdActivity.class)
                .putExtra(InneractiveFullscreenAdActivity.EXTRA_AD, key));
    }

    /** The controller the screen was opened for, taken once. */
    static InneractiveFullscreenUnitController showing(String key) {
        return SHOWING.remove(key);
    }

    String label() {
        return "DT Exchange " + (contentController != null ? "video " : "") + "ad " + spot.getSpotId();
    }

    void onShown() {
        if (eventsListener == null) return;
        eventsListener.onAdImpression(spot);
        eventsListener.onAdImpression(spot, spot.impressionData());
    }

    void onClicked() {
        if (eventsListener != null) eventsListener.onAdClicked(spot);
    }

    /** The screen is closed; called once per show. */
    void onClosed() {
        if (!visible) return;
        visible = false;
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
        if (eventsListener != null) eventsListener.onAdDismissed(spot);
    }
}
