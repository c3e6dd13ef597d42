// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.reward), an ad service not served
// here: a rewarded load request with its extra info (the user id of server-side rewards).
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

import java.util.Map;

public final class PAGRewardedRequest extends PAGRequest {
    private Map<String, Object> extraInfo;

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
