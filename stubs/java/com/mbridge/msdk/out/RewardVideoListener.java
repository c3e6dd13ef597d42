// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: what a
// rewarded video handler reports.
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onShowFail(String errorMsg);

    void onVideoAdClicked();

    void onAdClose(RewardInfo rewardInfo);
}
