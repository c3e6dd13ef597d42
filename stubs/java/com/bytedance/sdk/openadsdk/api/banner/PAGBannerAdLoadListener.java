// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.banner), an ad service not served
// here: the result of a banner load.
package com.bytedance.sdk.openadsdk.api.banner;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGBannerAdLoadListener extends PAGLoadListener<PAGBannerAd> {
}
