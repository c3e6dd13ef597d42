// Stand-in for the Chartboost SDK (com.chartboost.sdk.callbacks), an ad service not served here: the
// callbacks of a rewarded ad, which the user closes and is rewarded for.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends AdCallback {
    void onAdDismiss(DismissEvent event);

    void onRewardEarned(RewardEvent event);
}
