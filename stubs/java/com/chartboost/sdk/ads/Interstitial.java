// Stand-in for the Chartboost SDK (com.chartboost.sdk.ads), an ad service not served here: an
// interstitial of a location; closing it reports the dismissal.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.DismissEvent;

public class Interstitial extends FullscreenAd {
    private final InterstitialCallback callback;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void onDismissed(String location) {
        callback.onAdDismiss(new DismissEvent(location));
    }
}
