// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.reward), an ad service not served
// here: the result of a rewarded load.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGRewardedAdLoadListener extends PAGLoadListener<PAGRewardedAd> {
}
