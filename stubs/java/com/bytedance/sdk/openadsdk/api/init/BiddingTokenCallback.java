// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.init), an ad service not served
// here: the result of PAGSdk.getBiddingToken, on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

public interface BiddingTokenCallback {
    void onBiddingTokenCollected(String token);
}
