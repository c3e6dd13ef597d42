// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.interstitial), an ad service not served
// here: the result of a interstitial load.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGInterstitialAdLoadListener extends PAGLoadListener<PAGInterstitialAd> {
}
