// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// shows a spot's full-screen ad on InneractiveFullscreenAdActivity (the shared stand-in screen).
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import com.ixvanor.stubads.StandInAdActivity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController implements StandInAdActivity.ShownAd {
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
        StandInAdActivity.show(activity, InneractiveFullscreenAdActivity.class, this);
    }

    @Override
    public String label() {
        return "DT Exchange " + (contentController != null ? "video " : "") + "ad " + spot.getSpotId();
    }

    @Override
    public void opened() {
        if (eventsListener == null) return;
        eventsListener.onAdImpression(spot);
        eventsListener.onAdImpression(spot, spot.impressionData());
    }

    @Override
    public void clicked() {
        if (eventsListener != null) eventsListener.onAdClicked(spot);
    }

    /** The screen is closed (by any means); called once per show. */
    @Override
    public void closed(boolean byButton) {
        if (!visible) return;
        visible = false;
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
        if (eventsListener != null) eventsListener.onAdDismissed(spot);
    }
}
