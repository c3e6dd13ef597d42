// Stand-in for AppLovin MAX (com.applovin.mediation), an ad service not served here: what a
// MAX rewarded ad reports beyond MaxAdListener.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
