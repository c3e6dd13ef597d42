// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.nativeAd), an ad service not served
// here: the result of a native load.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGNativeAdLoadListener extends PAGLoadListener<PAGNativeAd> {
}
