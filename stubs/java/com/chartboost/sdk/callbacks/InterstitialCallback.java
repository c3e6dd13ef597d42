// Stand-in for the Chartboost SDK (com.chartboost.sdk.callbacks), an ad service not served here: the
// callbacks of an interstitial, which the user closes.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;

public interface InterstitialCallback extends AdCallback {
    void onAdDismiss(DismissEvent event);
}
