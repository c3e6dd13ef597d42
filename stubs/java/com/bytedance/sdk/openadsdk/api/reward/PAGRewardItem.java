// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.reward), an ad service not served
// here: the reward a rewarded ad grants.
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardItem {
    private final int rewardAmount;
    private final String rewardName;

    PAGRewardItem(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    @Override
    public String toString() {
        return rewardAmount + " " + rewardName;
    }
}
