// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.interstitial), an ad service not
// served here: what an interstitial reports while it is shown.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGInterstitialAdInteractionListener extends PAGAdInteractionListener {
}
