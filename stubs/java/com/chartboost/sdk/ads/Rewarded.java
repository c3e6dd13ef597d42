// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: a rewarded
// ad of a location; closing it after it was shown earns the reward, then reports the dismissal.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends FullscreenAd {
    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void onDismissed(String location) {
        callback.onRewardEarned(new RewardEvent(location));
        callback.onAdDismiss(new DismissEvent(location));
    }
}
