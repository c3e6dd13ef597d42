// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.nativeAd), an ad service not served
// here: what a native ad reports once it is registered in view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGNativeAdInteractionListener extends PAGAdInteractionListener {
}
