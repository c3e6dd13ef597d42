// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.interstitial), an ad service not
// served here: a loaded interstitial (loads as PangleAd says, shows as PAGScreenAd says).
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGScreenAd;

public final class PAGInterstitialAd extends PAGScreenAd {
    private PAGInterstitialAd(String slotId) {
        super("interstitial", slotId);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(slotId, listener, PAGInterstitialAd::new);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        setListener(listener);
    }
}
