// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.reward), an ad service not served
// here: what a rewarded ad reports while it is shown, the reward included.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGRewardedAdInteractionListener extends PAGAdInteractionListener {
    void onUserEarnedReward(PAGRewardItem rewardItem);

    void onUserEarnedRewardFail(int code, String message);
}
