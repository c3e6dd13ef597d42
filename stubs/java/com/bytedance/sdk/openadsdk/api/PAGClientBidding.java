// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here: an
// ad that takes the mediation's win and loss notices.
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}
