// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// the result of one ad load, on the main thread.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<AdT> {
    void onAdLoaded(AdT ad);

    void onError(int code, String message);
}
