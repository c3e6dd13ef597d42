// Stand-in for AppLovin MAX (com.applovin.mediation.adapter.listeners), an ad service not served
// here: how a mediated network's adapter reports a rewarded ad to the host.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded(Bundle extraInfo);
    void onRewardedAdLoadFailed(MaxAdapterError error);
    void onRewardedAdDisplayed(Bundle extraInfo);
    void onRewardedAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);
    void onRewardedAdClicked();
    void onRewardedAdHidden();
    void onUserRewarded(MaxReward reward);
}
