// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.open), an ad service not served
// here: a loaded app-open ad (loads as PangleAd says, shows as PAGScreenAd says).
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGScreenAd;

public final class PAGAppOpenAd extends PAGScreenAd {
    private PAGAppOpenAd(String slotId) {
        super("app open", slotId);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(slotId, listener, PAGAppOpenAd::new);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        setListener(listener);
    }
}
